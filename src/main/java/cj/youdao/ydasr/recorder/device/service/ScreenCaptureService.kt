/*
 * Runs a foreground service that turns a screen-capture permission result into a MediaProjection
 * and mirrors the screen into a caller-supplied surface through a VirtualDisplay. Callers use the
 * companion's start, recreateVirtualDisplay and stop, which send intents that onStartCommand
 * dispatches by action. A start intent must carry a notification param, or the service stops
 * instead of capturing. A display-change intent rebuilds the display only while a projection
 * exists. State changes go out through the two static listeners, and a worker HandlerThread made
 * in onCreate receives the projection's stop callback.
 */
package cj.youdao.ydasr.recorder.device.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import cj.youdao.ydasr.recorder.device.data.MediaProjectionResultParam
import cj.youdao.ydasr.recorder.device.data.NotificationParam
import cj.youdao.ydasr.recorder.device.data.VirtualDisplayParam

/**
 * Gated at Lollipop because MediaProjection does not exist below that level.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class ScreenCaptureService : Service() {

    /**
     * Handler on the worker thread; the projection stop callback is registered with it, so onStop
     * runs off the main thread.
     */
    @Volatile
    private var handler: Handler? = null

    /**
     * Looper of the worker thread, kept so onDestroy can quit it.
     */
    @Volatile
    private var lopper: Looper? = null

    /** Written on the main thread and, when the projection stops, on the worker thread. */
    @Volatile
    private var mediaProjection: MediaProjection? = null
    /**
     * Stored from the start intent and read by startCapture; while it is null, startCapture does
     * nothing.
     */
    private var mediaProjectionResultParam: MediaProjectionResultParam? = null
    /**
     * Fetched on the first startCapture and reused afterwards.
     */
    private var mediaProjectionManager: MediaProjectionManager? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Current display; each rebuild releases the previous one before creating the next.
     */
    private var virtualDisplay: VirtualDisplay? = null
    /**
     * Size and surface for the display, set by both intent actions; while it is null,
     * createVirtualDisplay does nothing.
     */
    private var virtualDisplayParam: VirtualDisplayParam? = null
    /**
     * Called when the projection ends: reports capture as not ready, detaches itself and clears
     * the field, so later display-change intents see no projection.
     */
    private val mediaProjectionStopCallback = object : MediaProjection.Callback() {
        override fun onStop() {
            captureListener?.captureStateChange(false)
            mediaProjection?.unregisterCallback(this)
            mediaProjection = null
            mediaProjectionListener?.mediaProjectionChange(null)
        }
    }

    /**
     * Returns null when the intent lacks a notification param, which onStartCommand treats as a
     * reason to stop rather than go foreground.
     */
    private fun buildNotification(intent: Intent?): Notification? {
        val notifyParam: NotificationParam =
            intent?.getParcelableExtra(EXTRA_NOTIFICATION_PARAM) ?: return null
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setContentTitle(notifyParam.title)
                .setContentText(notifyParam.text)
                .setContentIntent(notifyParam.pendingIntent)
        // A notification with no small icon is refused, so a param without one gets a system icon.
        builder.setSmallIcon(notifyParam.smallIcon ?: android.R.drawable.ic_btn_speak_now)
        if (notifyParam.largeIcon != null) {
            builder.setLargeIcon(notifyParam.largeIcon)
        }
        // From Android O a notification must name an existing channel, so the channel is created
        // here before the built notification is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    NOTIFICATION_CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT,
                )
            channel.description = NOTIFICATION_CHANNEL_DESC
            notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager?.createNotificationChannel(channel)
        }
        return builder.build()
    }

    /**
     * Needs both virtualDisplayParam and a live projection; with no projection the safe call
     * leaves virtualDisplay null after the old one is released. Density comes from this service's
     * resources, so only width, height and surface come from the param.
     */
    private fun createVirtualDisplay() {
        if (virtualDisplayParam == null) {
            return
        }
        val dpi = resources.displayMetrics.densityDpi
        virtualDisplay?.release()
        // AUTO_MIRROR makes the display show the default screen's contents, drawn into the param's
        // surface; no callback or handler is passed.
        virtualDisplay =
            mediaProjection?.createVirtualDisplay(
                "ScreenCapture",
                virtualDisplayParam!!.width,
                virtualDisplayParam!!.height,
                dpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                virtualDisplayParam!!.surface,
                null,
                null,
            )
    }

    /**
     * Order matters: the old capture is torn down, a fresh projection is built from the stored
     * permission result, listeners learn of it, the stop callback is attached, then the display is
     * created and ready is reported.
     */
    private fun startCapture() {
        if (mediaProjectionResultParam == null) {
            return
        }

        if (mediaProjectionManager == null) {
            mediaProjectionManager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        }

        // A capture already running is stopped first, so its projection is not left running.
        stopCapture()
        // getMediaProjection returns null when the result code is not an accepted one, so the
        // field can stay null here.
        mediaProjection =
            mediaProjectionManager?.getMediaProjection(
                mediaProjectionResultParam!!.resultCode,
                mediaProjectionResultParam!!.resultData,
            )
        mediaProjectionListener?.mediaProjectionChange(mediaProjection)
        mediaProjection?.registerCallback(mediaProjectionStopCallback, handler)
        createVirtualDisplay()
        captureListener?.captureStateChange(true)
    }

    /**
     * Releases the display before stopping the projection that feeds it, and reports null to the
     * projection listener even when none was running.
     */
    private fun stopCapture() {
        virtualDisplay?.release()
        virtualDisplay = null
        mediaProjection?.stop()
        mediaProjection?.unregisterCallback(mediaProjectionStopCallback)
        mediaProjection = null
        mediaProjectionListener?.mediaProjectionChange(null)
    }

    /**
     * Used when a start intent cannot be honoured: removes any foreground notification and ends
     * the service.
     */
    private fun stopSelfForeground() {
        stopForeground(STOP_FOREGROUND_REMOVE)
        stopSelf()
    }

    /**
     * Started-only service; binding returns no interface.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // The thread lives until onDestroy quits its looper.
        val handlerThread = HandlerThread("ScreenCaptureService")
        handlerThread.start()
        lopper = handlerThread.looper
        lopper?.let {
            handler = Handler(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopCapture()
        // quitSafely lets messages already queued on the worker thread run before it ends.
        lopper?.quitSafely()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            START_CAPTURE_ACTION -> {
                val notification = buildNotification(intent)
                virtualDisplayParam = intent?.getParcelableExtra(EXTRA_VIRTUAL_DISPLAY_PARAM)
                mediaProjectionResultParam = intent?.getParcelableExtra(EXTRA_MEDIA_PROJECTION_PARAM)
                // Callers launch this through startForegroundService, so startForeground must come
                // promptly; the capture begins only once the service is in the foreground.
                if (notification != null) {
                    startForeground(NOTIFICATION_ID, notification)
                    startCapture()
                    // If the system kills and restarts the service, it delivers a null intent,
                    // whose null action falls through to the default return.
                    return START_STICKY
                } else {
                    stopSelfForeground()
                    return START_NOT_STICKY
                }
            }

            DISPLAY_CHANGE_ACTION -> {
                // Only build the display while a capture is running
                if (mediaProjection != null) {
                    val newVirtualDisplayParam =
                        intent?.getParcelableExtra<VirtualDisplayParam>(EXTRA_VIRTUAL_DISPLAY_PARAM)
                    // A missing param clears the stored one, so a later rebuild does nothing until
                    // a new param arrives; the running display is left as is.
                    virtualDisplayParam = newVirtualDisplayParam
                    if (newVirtualDisplayParam != null) {
                        createVirtualDisplay()
                        captureListener?.captureStateChange(true)
                    }
                }
                // Returns sticky even when no projection exists and nothing was rebuilt.
                return START_STICKY
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        /**
         * Static, so one listener is shared by every instance and outlives the service; set it
         * before calling start to see the first state change.
         */
        var captureListener: ICaptureStateListener? = null

        var mediaProjectionListener: IMediaProjectionChangeListener? = null

        private const val START_CAPTURE_ACTION = "START_CAPTURE_ACTION"
        private const val DISPLAY_CHANGE_ACTION = "DISPLAY_CHANGE_ACTION"

        private const val NOTIFICATION_CHANNEL_ID = "CHANNEL_DEFAULT_IMPORTANCE"
        private const val NOTIFICATION_CHANNEL_NAME = "ScreenCaptureService"
        private const val NOTIFICATION_ID = 111
        private const val NOTIFICATION_CHANNEL_DESC = NOTIFICATION_CHANNEL_NAME
        private const val EXTRA_NOTIFICATION_PARAM = "extra_notification_param"
        private const val EXTRA_MEDIA_PROJECTION_PARAM = "extra_media_projection_param"
        private const val EXTRA_VIRTUAL_DISPLAY_PARAM = "extra_virtual_display_param"

        /**
         * Asks a running capture to rebuild its display with a new size or surface; onStartCommand
         * ignores it when no projection exists.
         */
        @JvmStatic
        fun recreateVirtualDisplay(context: Context, virtualDisplayParam: VirtualDisplayParam) {
            val intent = Intent(context, ScreenCaptureService::class.java)
            intent.action = DISPLAY_CHANGE_ACTION
            intent.putExtra(EXTRA_VIRTUAL_DISPLAY_PARAM, virtualDisplayParam)
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * Entry point for a new capture; virtualDisplayParam may be null, in which case the
         * projection starts without a display until recreateVirtualDisplay supplies one.
         */
        @JvmStatic
        fun start(
            context: Context,
            notificationParam: NotificationParam,
            mediaProjectionResultParam: MediaProjectionResultParam,
            virtualDisplayParam: VirtualDisplayParam?,
        ) {
            val intent = Intent(context, ScreenCaptureService::class.java)
            intent.action = START_CAPTURE_ACTION
            intent.putExtra(EXTRA_NOTIFICATION_PARAM, notificationParam)
            intent.putExtra(EXTRA_MEDIA_PROJECTION_PARAM, mediaProjectionResultParam)
            intent.putExtra(EXTRA_VIRTUAL_DISPLAY_PARAM, virtualDisplayParam)
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * stopService leads to onDestroy, which stops the capture and quits the worker thread.
         */
        @JvmStatic
        fun stop(context: Context) {
            context.stopService(Intent(context, ScreenCaptureService::class.java))
        }
    }

    /**
     * ready is true after a start or a display rebuild and false when the projection stops.
     */
    interface ICaptureStateListener {
        fun captureStateChange(ready: Boolean)
        fun onError(message: String)
    }

    /**
     * Receives each new projection, and null whenever it is cleared.
     */
    interface IMediaProjectionChangeListener {
        fun mediaProjectionChange(mediaProjection: MediaProjection?)
    }
}

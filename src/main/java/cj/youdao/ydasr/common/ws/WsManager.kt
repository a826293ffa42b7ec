/*
 * Keeps one OkHttp WebSocket to mWsUrl and tracks it with an integer state: -1 idle, 0 connecting,
 * 1 open and 2 retrying. startConnect leads through connect to initWebSocket, which opens the
 * socket and arms timeoutRunnable. The callbacks of mWebSocketListener then set the state, drop
 * the timeout and repost each event to the registered WsStatusListeners through
 * AsrExecutor.runOnUiThread. A failure while connecting goes to tryReconnect, which allows one
 * retry before reporting onFailure. stopConnect and cancelConnect set isManualClose, so later
 * failures are reported as closes instead of being retried.
 */
package cj.youdao.ydasr.common.ws

import android.content.Context
import cj.youdao.ydasr.AsrParams
import cj.youdao.ydasr.asrengine.model.AsrResultCode
import cj.youdao.ydasr.asrengine.utils.AsrLog
import cj.youdao.ydasr.common.AsrExecutor
import cj.youdao.ydasr.common.NetworkUtil
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * If mRetryOnConnectionFailure is false, tryReconnect returns without retrying. mParam supplies
 * the connect timeout and isWaitServerDisconnect; when it is null the defaults below apply and
 * disconnect always closes the socket.
 */
class WsManager @JvmOverloads constructor(
    mContext: Context, private var mWsUrl: String,
    private var mRetryOnConnectionFailure: Boolean = true,
    private var mParam: AsrParams? = null
) {
    companion object {
        /**
         * Connect timeout in ms, used when mParam is null.
         */
        private const val CONNECTION_TIMEOUT = 10000L
        /**
         * Retry delay step in ms: the nth retry waits n times this, so the first retry waits 500
         * ms.
         */
        private const val RECONNECT_INTERVAL = 500//ms
        /**
         * Cap on the retry delay. With RECONNECT_MAX at 2 the only delay ever computed is 500 ms,
         * so this cap is never reached.
         */
        private const val RECONNECT_MAX_TIME = 10000L
        /**
         * tryReconnect gives up once the incremented count reaches this value. The first failure
         * therefore gets one retry, and a second failure is reported.
         */
        private const val RECONNECT_MAX = 2
    }

    /**
     * Set by stopConnect and cancelConnect and cleared by startConnect. While it is set,
     * tryReconnect does nothing and onFailure reports onClosed(0, "manual close").
     */
    private var isManualClose = false
    /**
     * Set by timeoutRunnable and cleared by each initWebSocket call. While it is set, onFailure
     * skips the retry branch.
     */
    private var isTimeout = false
    /**
     * Held only around newWebSocket. If lockInterruptibly is interrupted, the call is skipped and
     * the catch in initWebSocket logs the exception.
     */
    private val mLock = ReentrantLock()
    /**
     * A weak reference, so this manager does not keep the Context alive. Once the Context is gone,
     * connect and onFailure report INTERNAL_CONTEXT_LOST.
     */
    private val mContextReference: WeakReference<Context> = WeakReference<Context>(mContext)
    /**
     * Created once by initWebSocket and reused. Its dispatcher is what each cancelAll call stops.
     */
    private var mOkHttpClient: OkHttpClient? = null
    private var mRequest: Request? = null
    /**
     * Assigned only in onOpen and never cleared here, so it can still hold a closed socket. For
     * that reason send also requires state 1.
     */
    private var mWebSocket: WebSocket? = null
    /**
     * Null until the first addStatusListener call and again after the last removal, hence the safe
     * calls. The copy-on-write list lets callbacks iterate while listeners are being added or
     * removed.
     */
    private var mStatusListeners: CopyOnWriteArrayList<WsStatusListener>? = null
    /**
     * Failed attempts since the last reset. It is reset by startConnect and by cancelReconnect,
     * which onOpen and both disconnect paths call.
     */
    private var reconnectCount = 0
    // -1 未连接，0 连接中，1 已连接，2 重连中
    private var mCurrentStatus: Int = -1

    private fun cancelReconnect() {
        // Drops any pending retry so it cannot reconnect after a stop or after a successful open.
        AsrExecutor.removeUiRunnable(reconnectRunnable)
        reconnectCount = 0
    }

    /**
     * 建立连接
     */
    @Synchronized
    private fun connect() {
        // A cleared context sets state -1 and reports INTERNAL_CONTEXT_LOST instead of connecting.
        val context = mContextReference.get() ?: run {
            setCurrentStatus(-1)
            AsrExecutor.runOnUiThread {
                mStatusListeners?.forEach {
                    it.onFailure(
                        AsrResultCode.INTERNAL_CONTEXT_LOST.code.toInt(),
                        AsrResultCode.INTERNAL_CONTEXT_LOST.des
                    )
                }
            }
            AsrLog.d("WsManger  connect : context is null, return")
            return
        }
        // Without network the state is left unchanged, so an attempt in state 2 stays at 2.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            AsrExecutor.runOnUiThread {
                mStatusListeners?.forEach {
                    it.onFailure(
                        AsrResultCode.INTERNAL_NETWORK_NOT_AVAILABLE.code.toInt(),
                        AsrResultCode.INTERNAL_NETWORK_NOT_AVAILABLE.des
                    )
                }
            }
            AsrLog.d("WsManger  connect : Network is not available, return")
            return
        }
        val currentStatus = getCurrentStatus()
        AsrLog.d("WsManger   connect : currentStatus = $currentStatus")
        // State 2 passes this check so that reconnectRunnable can connect again. States 0 and 1
        // make repeated calls do nothing.
        if (currentStatus == 0
            || currentStatus == 1
        ) {
            return
        }
        setCurrentStatus(0)
        initWebSocket()
    }

    /**
     * disconnect websocket
     */
    private fun disconnect() {
        if (mCurrentStatus == -1) {
            AsrLog.d("WsManager : disconnect mCurrentStatus $mCurrentStatus")
            return
        }
        AsrExecutor.removeUiRunnable(timeoutRunnable)
        cancelReconnect()
        //是否立即断开连接
        mParam?.apply {
            // With isWaitServerDisconnect the socket stays open and the state is unchanged until
            // onClosed or onFailure arrives. The timeout and the retry have already been cancelled
            // above.
            if (mParam?.isWaitServerDisconnect == true) {
                AsrLog.d("WsManager : disconnect isWaitServerDisconnect ${mParam?.isWaitServerDisconnect}")
                return
            }
        }
        if (mOkHttpClient != null) {
            AsrLog.d("WsManager : disconnect mOkHttpClient")
            // Cancels the handshake call if it is still pending.
            mOkHttpClient?.dispatcher()?.cancelAll()
        }
        if (mWebSocket != null) {
            // close returns false when a shutdown is already under way or the socket was
            // cancelled. Listeners then get onClosed(1001) directly on the calling thread, without
            // being reposted.
            val isClosed = mWebSocket?.close(1000, "normal close")
            AsrLog.d("WsManager : disconnect isClosed $isClosed")
            if (isClosed == false) {
                AsrLog.d("WsManager : disconnect")
                mStatusListeners?.forEach { it.onClosed(1001, "abnormal close") }
            }
        }
        setCurrentStatus(-1)
    }

    /**
     * Runs the same steps as disconnect but ignores isWaitServerDisconnect, so cancelConnect
     * always tears the socket down.
     */
    private fun enforceDisconnect() {
        if (mCurrentStatus == -1) {
            return
        }
        AsrExecutor.removeUiRunnable(timeoutRunnable)
        cancelReconnect()
        if (mOkHttpClient != null) {
            mOkHttpClient?.dispatcher()?.cancelAll()
        }
        if (mWebSocket != null) {
            val isClosed = mWebSocket?.close(1000, "normal close")
            if (isClosed == false) {
                AsrLog.d("WsManager : enforceDisconnect")
                mStatusListeners?.forEach { it.onClosed(1001, "abnormal close") }
            }
        }
        setCurrentStatus(-1)
    }

    //获取连接状态
    private fun getCurrentStatus(): Int {
        return mCurrentStatus
    }

    //初始化websocket连接
    private fun initWebSocket() {
        AsrLog.d("WsManager initWebSocket : start")
        isTimeout = false
        //为了避免Okhttp重连机制影响，采用了自定义的重连机制。
        //OkHttpClient对象只需要创建一次就好
        if (mOkHttpClient == null) {
            mOkHttpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(false)
                .build()

        }
        // Built for each attempt, so a URL set through setUrl is used at the next connect.
        mRequest = Request.Builder().url(mWsUrl).build()
        // Cancels any call left from an earlier attempt before the new one starts.
        mOkHttpClient!!.dispatcher().cancelAll()
        try {
            mLock.lockInterruptibly()
            try {
                // The returned socket is not kept; mWebSocket is set only once onOpen fires.
                mOkHttpClient!!.newWebSocket(mRequest!!, mWebSocketListener)
            } finally {
                mLock.unlock()
            }
        } catch (e: Throwable) {
            AsrLog.e("WsManager initWebSocket newWebSocket error: e = $e")
        }
        // Armed even when newWebSocket threw, so a start that fails still ends in
        // ASR_SERVER_TIME_OUT unless a listener callback removes it first.
        AsrExecutor.runOnuUiThreadDelay(
            timeoutRunnable, mParam?.connectTimeout ?: CONNECTION_TIMEOUT
        )
        AsrLog.d("WsManager initWebSocket : end")
    }

    private fun send(msg: Any): Boolean {
        var isSend = false
        // Only String and ByteString are sent. Any other type, a missing socket or a state other
        // than 1 returns false. OkHttp's send also returns false when the socket is closing or its
        // outgoing queue is full.
        if (mWebSocket != null && mCurrentStatus == 1) {
            AsrLog.d("WsManager send mWebSocket.queueSize : ${mWebSocket!!.queueSize()}, mCurrentStatus = $mCurrentStatus")
            //发送消息
            isSend = when (msg) {
                is String -> mWebSocket!!.send(msg)
                is ByteString -> mWebSocket!!.send(msg)
                else -> false
            }
        }
        AsrLog.d("WsManager send mWebSocket is null : ${mWebSocket == null}, mCurrentStatus = $mCurrentStatus, isSend = $isSend")
        return isSend
    }

    private fun setCurrentStatus(currentStatus: Int) {
        this.mCurrentStatus = currentStatus
    }

    private fun tryReconnect(response: Response?) {
        AsrLog.d("WsManager tryReconnect")
        // When retries are off or a stop was requested, this returns and leaves the state as it
        // is.
        if (!mRetryOnConnectionFailure or isManualClose) {
            return
        }
        setCurrentStatus(2)
        // Trace: after startConnect the count is 0. The first failure raises it to 1 and schedules
        // a retry after 1 × 500 = 500 ms. If that retry fails, the count becomes 2 and reaches
        // RECONNECT_MAX, and listeners get onFailure while the state stays 2.
        reconnectCount++
        if (reconnectCount >= RECONNECT_MAX) {
            AsrLog.d("WsManager tryReconnect reconnectCount$reconnectCount")
            AsrExecutor.runOnUiThread {
                mStatusListeners?.forEach {
                    val context = mContextReference.get()
                    // A null context falls to the else branch, which reports the response code.
                    if (context != null && !NetworkUtil.isNetworkAvailable(context)) {
                        it.onFailure(
                            AsrResultCode.INTERNAL_NETWORK_NOT_AVAILABLE.code.toInt(),
                            AsrResultCode.INTERNAL_NETWORK_NOT_AVAILABLE.des
                        )
                    } else {
                        it.onFailure(
                            getRequestCode(response),
                            "reconnect failure$response"
                        )
                    }
                }
            }
        } else {
            var delay = (reconnectCount * RECONNECT_INTERVAL).toLong()
            AsrLog.d("WsManager tryReconnect delay$delay")
            if (delay > RECONNECT_MAX_TIME) {
                delay = RECONNECT_MAX_TIME
            }
            AsrExecutor.runOnuUiThreadDelay(reconnectRunnable, delay)
        }
    }

    /**
     * Runs after the retry delay. It tells listeners about the retry, then calls connect, which
     * accepts state 2.
     */
    private val reconnectRunnable = Runnable {
        mStatusListeners?.forEach { it.onReconnect() }
        connect()
    }
    private val mWebSocketListener: WebSocketListener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket?, response: Response?) {
            AsrLog.d("WsManager : onOpen")
            AsrExecutor.removeUiRunnable(timeoutRunnable)
            mWebSocket = webSocket
            setCurrentStatus(1)
            // Resets the retry count, so a later failure while connecting gets a fresh retry.
            cancelReconnect()
            AsrExecutor.runOnUiThread {
                mStatusListeners?.forEach {
                    it.onOpen(response)
                }
            }
        }

        override fun onMessage(webSocket: WebSocket?, text: String?) {
            AsrLog.d("WsManager : onMessage text")
            // Any inbound message also cancels a pending connect timeout.
            AsrExecutor.removeUiRunnable(timeoutRunnable)
            AsrExecutor.runOnUiThread {
                mStatusListeners?.forEach { it.onMessage(text) }
            }
        }

        override fun onMessage(webSocket: WebSocket?, bytes: ByteString?) {
            AsrLog.d("WsManager : onMessage bytes")
            AsrExecutor.removeUiRunnable(timeoutRunnable)
            AsrExecutor.runOnUiThread {
                mStatusListeners?.forEach { it.onMessage(bytes) }
            }
        }

        override fun onClosing(webSocket: WebSocket?, code: Int, reason: String?) {
            AsrLog.d("WsManager : onClosing")
            AsrExecutor.removeUiRunnable(timeoutRunnable)
            AsrExecutor.runOnUiThread {
                mStatusListeners?.forEach { it.onClosing(code, reason) }
            }
        }

        override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
            AsrLog.d("WsManager : onClosed")
            AsrExecutor.removeUiRunnable(timeoutRunnable)
            AsrExecutor.runOnUiThread {
                mStatusListeners?.forEach { it.onClosed(code, reason) }
            }
            setCurrentStatus(-1)
        }

        override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
            //出现异常会进入此回调
            AsrLog.d("WsManager : onFailure isManualClose:$isManualClose")
            AsrExecutor.removeUiRunnable(timeoutRunnable)
            // A failure after stopConnect or cancelConnect, such as the cancelled handshake, is
            // reported as a close with code 0.
            if (isManualClose) {
                AsrExecutor.runOnUiThread {
                    mStatusListeners?.forEach {
                        it.onClosed(0, "manual close")
                    }
                }
            } else if (!isTimeout) {
                AsrLog.d("websocket error: $response")
                val context = mContextReference.get()
                if (context == null) {
                    setCurrentStatus(-1)
                    AsrExecutor.runOnUiThread {
                        mStatusListeners?.forEach {
                            it.onFailure(
                                AsrResultCode.INTERNAL_CONTEXT_LOST.code.toInt(),
                                AsrResultCode.INTERNAL_CONTEXT_LOST.des
                            )
                        }
                    }
                    return
                }
                // Without network the error carries the HTTP code or ASR_SERVER_NO_RESPONSE and is
                // not retried.
                if (!NetworkUtil.isNetworkAvailable(context)) {
                    setCurrentStatus(-1)
                    AsrExecutor.runOnUiThread {
                        mStatusListeners?.forEach {
                            it.onFailure(
                                getRequestCode(response),
                                "${AsrResultCode.INTERNAL_NETWORK_NOT_AVAILABLE.des}$response"
                            )
                        }
                    }
                } else {
                    AsrLog.d("WsManager status: $mCurrentStatus")
                    // A failure after the socket opened is reported and not retried, and the socket
                    // counts as closed. Only failures while connecting (status 0 or 2) go to
                    // tryReconnect.
                    if (mCurrentStatus == 1) {
                        setCurrentStatus(-1)
                        AsrExecutor.runOnUiThread {
                            mStatusListeners?.forEach {
                                it.onFailure(
                                    getRequestCode(response),
                                    "${AsrResultCode.INTERNAL_NETWORK_NOT_AVAILABLE.des}$response"
                                )
                            }
                        }
                    } else {
                        tryReconnect(response)
                    }
                }
            } else if (mCurrentStatus != -1) {
                // After a timeout the status is already -1: the timeout has reported the attempt,
                // and the failure of its cancelled call is not reported again.
                AsrLog.d("websocket2 error: $response")
                AsrExecutor.runOnUiThread {
                    mStatusListeners?.forEach {
                        it.onFailure(
                            getRequestCode(response),
                            "${AsrResultCode.INTERNAL_CONNECT_FAILED.des}$response$t"
                        )
                    }
                }
            }
        }
    }

    /**
     * Turns a failure into a code. A present response gives its HTTP status, for example 403 if
     * the server refused the upgrade. Without a response the code of ASR_SERVER_NO_RESPONSE is
     * used.
     */
    fun getRequestCode(response: Response?): Int {
        return if (response == null) {
            AsrResultCode.ASR_SERVER_NO_RESPONSE.code.toInt()
        } else {
            response.code()
        }
    }

    private val timeoutRunnable =
        Runnable {
            // Marks the attempt as timed out so that onFailure skips reconnecting, and cancels its
            // handshake, so that it cannot open later and startConnect can connect again.
            isTimeout = true
            setCurrentStatus(-1)
            mOkHttpClient?.dispatcher()?.cancelAll()
            // Listeners are called directly here, without runOnUiThread.
            mStatusListeners?.forEach {
                it.onFailure(
                    AsrResultCode.ASR_SERVER_TIME_OUT.code.toInt(),
                    AsrResultCode.ASR_SERVER_TIME_OUT.des
                )
            }
        }

    fun addStatusListener(listener: WsStatusListener) {
        mStatusListeners
            ?: run {
                mStatusListeners = CopyOnWriteArrayList<WsStatusListener>()
            }
        // Duplicates are not checked, so a listener added twice receives each event twice.
        mStatusListeners!!.add(listener)
    }

    fun cancelConnect() {
        // The flag is set before the teardown, so the failure of the cancelled call is treated as
        // a manual close.
        isManualClose = true
        enforceDisconnect()
    }

    internal fun setUrl(url: String) {
        mWsUrl = url
    }

    /**
     * Returns true only in state 1; states 0 and 2 count as not connected.
     */
    fun isWsConnected(): Boolean {
        return mCurrentStatus == 1
    }

    fun removeStatusListener(listener: WsStatusListener) {
        mStatusListeners ?: return
        mStatusListeners?.remove(listener)
        // An empty list is dropped to null, and the next addStatusListener call creates a new one.
        if (mStatusListeners!!.size == 0) {
            mStatusListeners = null
        }
    }

    fun startConnect() {
        // Clears the manual flag and the retry count so failures can reconnect again.
        isManualClose = false
        reconnectCount = 0
        connect()
    }

    fun stopConnect() {
        // Unlike cancelConnect, this path honours isWaitServerDisconnect, so the socket may stay
        // open.
        isManualClose = true
        disconnect()
    }

    fun sendMessage(msg: String): Boolean {
        return send(msg)
    }

    fun sendMessage(msg: ByteString): Boolean {
        AsrLog.d("WsManager sendMessage length:${msg.size()}")
        return send(msg)
    }
}

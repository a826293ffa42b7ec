/*
 * Connects a Flutter app to native ad, analytics and device-identifier services. Attaching to an
 * engine creates a method channel, an event channel and the MessageApi host binding, and attaching
 * to an activity routes both channels to a GromoreHandler built for that activity. MessageApi
 * calls arrive at getOaid, initUmeng and getBasicParameters, which do their work off the main
 * thread or inside callbacks. The engine binding and current activity are shared state:
 * onAttachedToEngine must run before any MessageApi call, and initUmeng's follow-up setup needs an
 * attached activity.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import com.tencent.mmkv.MMKV
import com.umeng.commonsdk.UMConfigure
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/** FlutterGromorePlugin */
class FlutterGromorePlugin : FlutterPlugin, ActivityAware, MessageApi {


    /**
     * Assigned in onAttachedToEngine; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var methodChannel: MethodChannel
    private lateinit var eventChannel: EventChannel
    /**
     * Replaced on every activity attach and set to null on detach.
     */
    private var handler: GromoreHandler? = null
    private lateinit var flutterPluginBinding: FlutterPlugin.FlutterPluginBinding
    /**
     * Read by initUmeng's OAID callback; when it is null the initBdConvert step is skipped and an
     * error is logged.
     */
    private var activity: Activity? = null

    /**
     * Tries three sources in order and stops at the first non-empty one: the cache, the
     * synchronous yv0.h lookup and then OaidHelper's callback. umKey and umChannel are not read.
     * Every path reports Result.success, never Result.failure, so Dart receives an empty string
     * rather than an error.
     */
    override fun getOaid(
        umKey: String,
        umChannel: String,
        callback: (Result<String>) -> Unit
    ) {
        // Runs on the IO dispatcher so the blocking lookups stay off the main thread; each reply
        // switches to Main before calling back.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // 1. 首先尝试从本地缓存获取 OAID
                val cachedOaid = OaidStore.getCachedOaid()
                if (cachedOaid.isNotEmpty()) {
                    Logger.debug("OAID", "从本地缓存获取到 OAID: $cachedOaid")
                    withContext(Dispatchers.Main) {
                        callback(Result.success(cachedOaid))
                    }
                    return@launch
                }
                
                // 2. 尝试使用 cn-oaid 库同步获取 OAID
                Logger.debug("OAID", "尝试使用 cn-oaid 库同步获取 OAID")
                // Only a non-empty result is cached and returned; an empty one falls through to
                // the callback-based lookup.
                val cnOaid = yv0.h(flutterPluginBinding.applicationContext)
                
                if (cnOaid.isNotEmpty()) {
                    Logger.debug("OAID", "cn-oaid 库同步获取成功：$cnOaid")
                    // 保存 OAID 到本地缓存
                    OaidStore.saveOaid(cnOaid)
                    Logger.debug("OAID", "OAID 已保存到本地缓存")
                    withContext(Dispatchers.Main) {
                        callback(Result.success(cnOaid))
                    }
                    return@launch
                }
                
                // 3. 如果 cn-oaid 同步获取失败，使用异步方式（协程）
                Logger.debug("OAID", "cn-oaid 同步获取失败，使用异步方式获取")
                val app = flutterPluginBinding.applicationContext as Application
                // Suspends until OaidHelper calls back. The isActive check drops a callback that
                // arrives after cancellation or a second callback, because resuming a continuation
                // twice throws IllegalStateException.
                val oaid = suspendCancellableCoroutine<String> { continuation ->
                    continuation.invokeOnCancellation {
                        Logger.debug("OAID", "OAID 获取协程被取消")
                    }
                    
                    OaidHelper.fetchOaid(app) { oaidValue ->
                        if (continuation.isActive) {
                            continuation.resume(oaidValue)
                        }
                    }
                }
                // Unlike the second source, a value found here is returned without being written
                // to OaidStore.
                if (oaid.isNotEmpty()) {
                    Logger.debug("OAID", "异步方式获取 OAID 成功：$oaid")
                    withContext(Dispatchers.Main) {
                        callback(Result.success(oaid))
                    }
                } else {
                    Logger.error("OAID", "OAID 获取结果为空，可能原因：1.设备不支持 2.用户未授权 3.HMS Core 未安装 4.友盟 SDK 未初始化")
                    // 即使为空也返回成功
                    withContext(Dispatchers.Main) {
                        callback(Result.success(""))
                    }
                }
            } catch (e: Exception) {
                // Any exception from the lookups ends up here and is turned into an empty success
                // after its message and stack trace are logged.
                val errorMsg = e.message ?: "unknown error"
                val stackTrace = Log.getStackTraceString(e)
                Logger.error("OAID", "OAID 获取失败：$errorMsg")
                Logger.error("OAID", "堆栈：$stackTrace")
                // 即使 OAID 获取失败，也返回成功（空值）
                withContext(Dispatchers.Main) {
                    callback(Result.success(""))
                }
            }
        }
    }

    /**
     * The order is fixed: ConfigStore is filled first, then the optional preInit,
     * OaidStore.initialize, the optional init and finally the OAID fetch. An empty umKey skips
     * only the two UMConfigure calls, so the stores and the OAID fetch still run and the callback
     * still fires once OaidHelper answers.
     */
    override fun initUmeng(
        channel: String,
        version: String,
        appClient: String,
        projectId: String,
        debug: Boolean,
        umKey: String,
        callback: (Result<String>) -> Unit
    ) {
        val context = flutterPluginBinding.applicationContext
        // 在 UMConfigure.preInit 和 UMConfigure.init 之前先初始化 ConfigStore
        ConfigStore.init(context)
        ConfigStore.setChannel(channel)
        ConfigStore.setVersion(version)
        ConfigStore.setAppClient(appClient)
        ConfigStore.setProjectId(projectId)
        ConfigStore.setDebug(debug)
        // preInit 只在 umKey 非空时调用
        if (umKey.isNotEmpty()) {
            Logger.debug("UMConfigure", "调用 UMConfigure.preInit 进行预初始化")
            UMConfigure.preInit(context, umKey, channel)
        }
        
        OaidStore.initialize()

        // 友盟统计：只在 umKey 非空时执行
        if (umKey.isNotEmpty()) {
            Logger.debug("UMConfigure", "调用 UMConfigure.init 进行正式初始化")
            UMConfigure.init(
                context,
                umKey,
                channel,
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
            )
        }
        // 获取 OAID，结果回调给 Flutter
        OaidHelper.fetchOaid(context as Application) { oaid ->
            Logger.debug("StatisticsSDK_Init", "oaid: $oaid")
            // Flutter gets its reply before the initBdConvert step begins, so that setup never
            // delays the result.
            callback(Result.success(oaid))
            
            // 在 OAID 回调后，使用后台线程初始化 BDConvert
            val currentActivity = activity
            // The activity is copied into a local variable when the callback runs, so a later
            // detach that clears the field does not affect the task that was already handed off.
            if (currentActivity != null) {
                // 使用后台线程执行 BDConvert 初始化，避免阻塞主线程
                val executor = Executors.newSingleThreadExecutor()
                // A new single-thread executor is created on each callback, so initBdConvert runs
                // on its own background thread.
                executor.execute {
                    initBdConvert(context, currentActivity)
                }
                // shutdown only refuses new tasks and does not cancel the one already queued, so
                // initBdConvert still runs and the thread exits afterwards.
                executor.shutdown()
            } else {
                Logger.error("StatisticsSDK_Init", "no attached activity")
            }
        }
    }

    /**
     * Fills the map only when options is empty or contains "c". For example, [] or ["c"] gives
     * BasicParams' values, while ["a"] returns an empty map. Unlike getOaid, an exception here is
     * passed back as Result.failure.
     */
    override fun getBasicParameters(
        options: List<String?>,
        callback: (Result<Map<String, String?>>) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = HashMap<String, String?>()
                if (options.isEmpty() || options.contains("c")) {

                    BasicParams.fill(result)
                }

                withContext(Dispatchers.Main) {
                    callback(Result.success(result))
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback(Result.failure(e))
                }
            }
        }
    }

    /**
     * Called from initUmeng's executor thread. The channel is read from ConfigStore once while the
     * config is built. The cached OAID and the manufacturer are passed as lambdas, so OaidStore is
     * read each time those lambdas run.
     */
    fun initBdConvert(context: Context, activity: Activity) {
        Logger.debug("StatisticsSDK_Init", "BDConvert s")
        var config = sl().apply {
            i(true)
            p(true)
            // 对齐友盟渠道值
            m(ConfigStore.getChannelValue())
            // 注入缓存的 OAID
            k { OaidStore.getCachedOaid() }
            j { OaidStore.getManufacturer() }
            // Every method of this object only writes the codes, event names and request ids it
            // receives to the log.
            o(object : tl {
                override fun a(reason: Int, throwable: Throwable?) {
                    Logger.error("StatisticsSDK_Init", "BDConvert reason:$reason")
                }

                override fun b() {
                    Logger.debug("StatisticsSDK_Init", "BDConvert Success")
                }

                override fun c(
                    eventName: String,
                    reason: Int,
                    requestId: String,
                    throwable: Throwable?
                ) {
                    Logger.error(
                        "StatisticsSDK_Init",
                        "BDConvert onEventSendFailure, reason:$reason, eventName:$eventName, requestId:$requestId"
                    )
                }

                override fun d(message: Int, throwable: Throwable?) {
                    val err = throwable?.message ?: "unknown"
                    Logger.error(
                        "StatisticsSDK_Init",
                        "BDConvert onOtherError, message:$message, throwable:$err"
                    )
                }

                override fun e(eventName: String, requestId: String) {
                    Logger.debug(
                        "StatisticsSDK_Init",
                        "BDConvert onEventSendSuccess, eventName:$eventName, requestId:$requestId"
                    )
                }
            })

        }

        // Receives the finished config together with the context and activity captured in
        // initUmeng.
        rl.e.f(context, config, activity)
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activity = binding.activity
        // A new handler is built for each attach, including a reattach after a configuration
        // change, so it always holds the current activity.
        handler = GromoreHandler(binding.activity, flutterPluginBinding)
        methodChannel.setMethodCallHandler(handler)
        eventChannel.setStreamHandler(handler)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        flutterPluginBinding = binding
        methodChannel = MethodChannel(binding.binaryMessenger, "flutter_gromore_new")
        eventChannel = EventChannel(binding.binaryMessenger, "flutter_gromore_new_event")
        // Registers this instance as the MessageApi host; onDetachedFromEngine unregisters it by
        // passing null.
        MessageApi.setUp(binding.binaryMessenger, this)
        // MMKV is initialized only when MMKV.getRootDir() returns null, so several engines can attach
        // without reinitializing it.
        if (MMKV.getRootDir() == null) MMKV.initialize(binding.applicationContext)
    }

    override fun onDetachedFromActivity() {
        // With the activity cleared, an OAID callback that arrives later logs an error instead of
        // starting initBdConvert.
        activity = null
        handler = null
    }

    override fun onDetachedFromActivityForConfigChanges() {
        // A configuration change is handled exactly like a full detach;
        // onReattachedToActivityForConfigChanges rebuilds the state.
        onDetachedFromActivity()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Unregisters both channel handlers and the MessageApi host, using the messenger from the
        // binding stored at attach time.
        methodChannel.setMethodCallHandler(null)
        eventChannel.setStreamHandler(null)
        MessageApi.setUp(flutterPluginBinding.binaryMessenger, null)
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }
}

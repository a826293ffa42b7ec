/*
 * Implements both handler interfaces, so a single instance can back the method channel and the
 * event stream. The only state is the current event sink: onListen replaces it, onCancel drops it,
 * and onMethodCall ignores both the call and the sink.
 */
package unnamed

import android.app.Activity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Serves the "flutter_gromore_new" method calls and the "flutter_gromore_new_event" stream for the
 * attached activity. No method is served yet, so every call answers notImplemented; a listener's
 * sink is kept until it cancels.
 */
class GromoreHandler(
    val activity: Activity,
    val binding: FlutterPlugin.FlutterPluginBinding
) : MethodChannel.MethodCallHandler, EventChannel.StreamHandler {

    /**
     * This is null before the first listen and after a cancel, and a second onListen simply
     * overwrites the earlier sink.
     */
    private var events: EventChannel.EventSink? = null

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        this.events = events
    }

    override fun onCancel(arguments: Any?) {
        events = null
    }
}

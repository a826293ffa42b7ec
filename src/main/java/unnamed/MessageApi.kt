/*
 * Binds a MessageApi implementation to three BasicMessageChannels, one each for getOaid, initUmeng
 * and getBasicParameters. Each channel handler unpacks the incoming message as a list by position
 * and casts every entry to its declared type. It then calls the API with a callback that turns the
 * Kotlin Result into a reply list: one entry on success, three on failure. setUp must run on the
 * messenger before any message arrives, and calling it again with a null api removes all three
 * handlers.
 */
package unnamed

import android.util.Log
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/** A success reply is a one-element list holding the result, even when the result is null. */
private fun wrapResult(result: Any?): List<Any?> {
    // Wrapping null in a list keeps a null result apart from an error reply; for example, a
    // success holding null still replies [null].
    return listOf(result)
}

/**
 * An error reply has exactly three entries: code, message and details. The throwable's own text
 * is the code, its class name the message, and its cause and stack trace the details.
 */
private fun wrapError(exception: Throwable): List<Any?> {
    // Log.getStackTraceString gives the whole trace, so the details string can be long, and a
    // missing cause prints as "Cause: null".
    return listOf(
        exception.toString(),
        exception.javaClass.simpleName,
        "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
    )
}

/** The host API that Dart calls; each method answers once through its callback. */
interface MessageApi {
    fun getOaid(umKey: String, umChannel: String, callback: (Result<String>) -> Unit)
    /**
     * Arguments arrive in this order: channel, version, appClient, projectId, debug, umKey. The
     * handler reads them at indexes 0 to 5.
     */
    fun initUmeng(
        channel: String,
        version: String,
        appClient: String,
        projectId: String,
        debug: Boolean,
        umKey: String,
        callback: (Result<String>) -> Unit
    )
    /**
     * The result map is sent as it is, so null values in it travel as null map entries.
     */
    fun getBasicParameters(options: List<String?>, callback: (Result<Map<String, String?>>) -> Unit)

    companion object {
        /** The codec used by MessageApi: the API carries only standard values. */
        val codec: MessageCodec<Any?> = StandardMessageCodec.INSTANCE

        /**
         * Sets up an instance of `MessageApi` to handle messages through the `binaryMessenger`;
         * a null api clears the handler of every method channel.
         */
        @Suppress("UNCHECKED_CAST")
        fun setUp(binaryMessenger: BinaryMessenger, api: MessageApi?) {
            // Each run block scopes its own channel val, so the three registrations cannot clash.
            run {
                // Messages reach this handler only when the sender uses exactly this channel name
                // and the same codec.
                val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.flutter_gromore_new.MessageApi.getOaid", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        // Arguments arrive as a list in parameter order.
                        val args = message as List<Any?>
                        // A missing or wrongly typed argument throws in the cast before the API is
                        // called, so in that case no reply is sent from the callback.
                        val umKeyArg = args[0] as String
                        val umChannelArg = args[1] as String
                        // The callback may run after the handler has returned, and the captured
                        // reply sends the answer at that point.
                        api.getOaid(umKeyArg, umChannelArg) { result: Result<String> ->
                            val error = result.exceptionOrNull()
                            // Example: a failure with IllegalStateException("x") replies
                            // ["java.lang.IllegalStateException: x", "IllegalStateException",
                            // "Cause: null, Stacktrace: ..."].
                            if (error != null) {
                                reply.reply(wrapError(error))
                            } else {
                                reply.reply(wrapResult(result.getOrNull()))
                            }
                        }
                    }
                } else {
                    // Once the handler is removed, messages on this channel no longer reach any
                    // api.
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.flutter_gromore_new.MessageApi.initUmeng", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val args = message as List<Any?>
                        val channelArg = args[0] as String
                        val versionArg = args[1] as String
                        val appClientArg = args[2] as String
                        val projectIdArg = args[3] as String
                        // debug is the only argument that is not a string; the standard codec
                        // decodes a Dart bool to a Kotlin Boolean.
                        val debugArg = args[4] as Boolean
                        val umKeyArg = args[5] as String
                        api.initUmeng(channelArg, versionArg, appClientArg, projectIdArg, debugArg, umKeyArg) { result: Result<String> ->
                            val error = result.exceptionOrNull()
                            if (error != null) {
                                reply.reply(wrapError(error))
                            } else {
                                reply.reply(wrapResult(result.getOrNull()))
                            }
                        }
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
            run {
                val channel = BasicMessageChannel(binaryMessenger, "dev.flutter.pigeon.flutter_gromore_new.MessageApi.getBasicParameters", codec)
                if (api != null) {
                    channel.setMessageHandler { message, reply ->
                        val args = message as List<Any?>
                        // The list cast is unchecked, so its elements are not verified as strings
                        // until the API reads them.
                        val optionsArg = args[0] as List<String?>
                        api.getBasicParameters(optionsArg) { result: Result<Map<String, String?>> ->
                            val error = result.exceptionOrNull()
                            if (error != null) {
                                reply.reply(wrapError(error))
                            } else {
                                reply.reply(wrapResult(result.getOrNull()))
                            }
                        }
                    }
                } else {
                    channel.setMessageHandler(null)
                }
            }
        }
    }
}

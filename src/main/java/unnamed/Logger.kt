/*
 * Wraps android.util.Log so that debug() checks ConfigStore.isDebug() on every call, while error()
 * logs unconditionally.
 */
package unnamed

import android.util.Log

/** The plug-in's log: debug lines only when ConfigStore's debug flag is set, errors always. */
object Logger {
    fun debug(tag: String, message: String) {
        if (ConfigStore.isDebug()) Log.d(tag, message)
    }

    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}

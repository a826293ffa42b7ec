/*
 * Wraps the Umeng OAID lookup so that its answer, on whatever thread it comes, is delivered on the
 * main thread.
 */
package unnamed

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.umeng.commonsdk.UMConfigure

/** The asynchronous OAID lookup, through the analytics SDK. */
object OaidHelper {
    /** Calls back once on the main thread with the OAID, or an empty string where none is had. */
    fun fetchOaid(application: Application, callback: (String) -> Unit) {
        // A null OAID becomes "", so the callback always receives a non-null String.
        UMConfigure.getOaid(application) { oaid ->
            Handler(Looper.getMainLooper()).post { callback(oaid ?: "") }
        }
    }
}

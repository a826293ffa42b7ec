/*
 * Keeps the OAID in an MMKV instance with its own ID. The instance is opened lazily, so reads and
 * writes work whether or not initialize ran first.
 */
package unnamed

import android.os.Build
import com.tencent.mmkv.MMKV

/** The device's OAID, cached in MMKV once a lookup has found it. */
object OaidStore {
    private const val ID = "gromore_oaid"
    private const val OAID = "oaid"
    private var kv: MMKV? = null

    /** Opens the store; the other members open it themselves when this has not run. */
    fun initialize() {
        kv = MMKV.mmkvWithID(ID)
    }

    /**
     * Both paths open the same ID, so initialize only moves the opening earlier. MMKV itself has
     * to be initialised before either path runs.
     */
    private fun kv(): MMKV = kv ?: MMKV.mmkvWithID(ID).also { kv = it }

    /** The cached OAID, empty when none is cached. */
    fun getCachedOaid(): String = kv().decodeString(OAID, "") ?: ""

    fun saveOaid(oaid: String) {
        kv().encode(OAID, oaid)
    }

    /**
     * The manufacturer is read straight from Build and is never stored.
     */
    fun getManufacturer(): String = Build.MANUFACTURER
}

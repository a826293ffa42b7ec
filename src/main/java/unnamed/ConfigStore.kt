/*
 * Saves five settings in the MMKV instance with the ID "gromore_config" and reads them back with
 * fallbacks. Every call fetches that instance through kv(), so init must have set up MMKV before
 * any getter or setter runs. Setters overwrite the previous value. Until something is stored,
 * version, app client and project id read as null and debug reads as false.
 */
package unnamed

import android.content.Context
import com.tencent.mmkv.MMKV

/** The settings that Dart hands to initUmeng, kept in MMKV. */
object ConfigStore {
    private const val ID = "gromore_config"
    private const val CHANNEL = "channel"
    private const val VERSION = "version"
    private const val APP_CLIENT = "app_client"
    private const val PROJECT_ID = "project_id"
    private const val DEBUG = "debug"

    /** Initialises MMKV where the plug-in has not yet done so. */
    fun init(context: Context) {
        // getRootDir stays null until MMKV.initialize has run, so a second init, or one after the
        // host app set MMKV up, does nothing.
        if (MMKV.getRootDir() == null) MMKV.initialize(context)
    }

    private fun kv(): MMKV = MMKV.mmkvWithID(ID)

    fun setChannel(channel: String) {
        kv().encode(CHANNEL, channel)
    }

    fun setVersion(version: String) {
        kv().encode(VERSION, version)
    }

    fun setAppClient(appClient: String) {
        kv().encode(APP_CLIENT, appClient)
    }

    fun setProjectId(projectId: String) {
        kv().encode(PROJECT_ID, projectId)
    }

    fun setDebug(debug: Boolean) {
        kv().encode(DEBUG, debug)
    }

    /** The stored channel, empty before initUmeng has set one. */
    fun getChannelValue(): String = kv().decodeString(CHANNEL, "") ?: ""

    fun getVersion(): String? = kv().decodeString(VERSION, null)

    fun getAppClient(): String? = kv().decodeString(APP_CLIENT, null)

    fun getProjectId(): String? = kv().decodeString(PROJECT_ID, null)

    fun isDebug(): Boolean = kv().decodeBool(DEBUG, false)
}

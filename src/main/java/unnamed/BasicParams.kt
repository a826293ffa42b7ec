/*
 * Writes eight entries into the caller's map, four read from ConfigStore and four describing the
 * device, replacing any values already held under those keys.
 */
package unnamed

import android.os.Build

/** The "c" group of basic parameters: the stored settings and the device's facts. */
object BasicParams {
    fun fill(params: MutableMap<String, String?>) {
        // Always a string; version, app_client and project_id can be null when nothing has been
        // stored for them.
        params["channel"] = ConfigStore.getChannelValue()
        params["version"] = ConfigStore.getVersion()
        params["app_client"] = ConfigStore.getAppClient()
        params["project_id"] = ConfigStore.getProjectId()
        params["os_version"] = Build.VERSION.RELEASE
        params["brand"] = Build.BRAND
        params["model"] = Build.MODEL
        params["manufacturer"] = OaidStore.getManufacturer()
    }
}

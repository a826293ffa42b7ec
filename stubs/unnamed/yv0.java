// Stand-in for the device OAID lookup library (class yv0 as the plug-in calls it; not to be had here).
package unnamed;

import android.content.Context;
import android.provider.Settings;

public final class yv0 {
    private yv0() {
    }

    /** The device's id (its ANDROID_ID) at once, or an empty string where the device has none. */
    public static String h(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}

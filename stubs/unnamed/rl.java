// Stand-in for the ad-conversion SDK (classes sl, tl, rl as the plug-in calls them; not to be had here):
// it sends nothing; it checks the configuration and reports to the configured listener.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class rl {
    private static final int REASON_NO_CHANNEL = 1;
    private static final int ERROR_DEVICE_INFO = 2;
    public static final rl e = new rl();

    private rl() {
    }

    /**
     * Starts the SDK for the activity: without a channel it reports a refusal (a), when the OAID
     * or manufacturer cannot be read an error (d), else it logs the start and reports it (b).
     */
    public void f(Context context, sl config, Activity activity) {
        if (config.channel == null || config.channel.isEmpty()) {
            config.listener.a(REASON_NO_CHANNEL, null);
            return;
        }
        String oaid;
        String manufacturer;
        try {
            oaid = config.oaid.call();
            manufacturer = config.manufacturer.call();
        } catch (Exception ex) {
            config.listener.d(ERROR_DEVICE_INFO, ex);
            return;
        }
        Log.i("rl", "start in " + activity.getClass().getSimpleName() + ": channel " + config.channel
                + ", oaid " + oaid + ", manufacturer " + manufacturer);
        config.listener.b();
    }
}

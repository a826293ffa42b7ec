// Stand-in for the ad-conversion SDK (classes sl, tl, rl as the plug-in calls them; not to be had here).
package unnamed;

import java.util.concurrent.Callable;

/** The SDK's configuration, as the plug-in fills it. */
public class sl {
    boolean i;
    boolean p;
    String channel;
    Callable<String> oaid;
    Callable<String> manufacturer;
    tl listener;

    public void i(boolean value) {
        i = value;
    }

    public void p(boolean value) {
        p = value;
    }

    public void m(String channel) {
        this.channel = channel;
    }

    public void k(Callable<String> oaid) {
        this.oaid = oaid;
    }

    public void j(Callable<String> manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void o(tl listener) {
        this.listener = listener;
    }
}

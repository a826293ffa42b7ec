// Stand-in for the ad-conversion SDK (classes sl, tl, rl as the plug-in calls them; not to be had here).
package unnamed;

/** The SDK's listener: a refused start (a), a start (b), and event and other errors (c, d, e). */
public interface tl {
    void a(int reason, Throwable throwable);

    void b();

    void c(String eventName, int reason, String requestId, Throwable throwable);

    void d(int message, Throwable throwable);

    void e(String eventName, String requestId);
}

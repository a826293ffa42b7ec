/*
 * Measures elapsed wall-clock milliseconds: start records the current time along with labels, and
 * end subtracts that time, joins the labels and extras, and passes the line to LogUtils.d.
 */
package cj.youdao.audio.util;

public class TimeStats {
    private static final String TAG = "TimeStats";
    private long startTime;
    private String[] infos;

    public TimeStats(long start, String... infos) {
        this.startTime = start;
        this.infos = infos;
    }

    /**
     * Returns the elapsed time; labels "load" and "net" after 250 ms give "load : net : t = 250
     * ms".
     */
    public static long end(TimeStats stats, String... extras) {
        long t = System.currentTimeMillis() - stats.startTime;
        StringBuilder sb = new StringBuilder();
        if (stats.infos != null) {
            for (String info : stats.infos) {
                sb.append(info + " : ");
            }
        }
        if (extras != null) {
            for (String extra : extras) {
                sb.append(extra + " : ");
            }
        }
        LogUtils.d(TAG, sb.toString() + "t = " + t + " ms");

        return t;
    }

    public static TimeStats start(String... info) {
        return new TimeStats(System.currentTimeMillis(), info);
    }

}

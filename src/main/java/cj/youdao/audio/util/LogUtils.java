/*
 * Formats a message as "[thread name] message", for example "[main] Start audio capture".
 */
package cj.youdao.audio.util;

import java.util.Locale;

public class LogUtils {
    public static void d(String packageTag, String msg){
        String threadName = Thread.currentThread().getName();
        String log = String.format(Locale.CHINA, "[%s] %s", threadName, msg);
    }

}

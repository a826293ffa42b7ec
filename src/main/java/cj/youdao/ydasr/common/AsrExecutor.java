package cj.youdao.ydasr.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listener callbacks and timers run on the UI thread; socket sends run in order on one "asr thread".
 */
public class AsrExecutor {
    private static final ExecutorService ASR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "asr thread");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler UI = new Handler(Looper.getMainLooper());

    public static void runOnUiThread(Runnable runnable) {
        UI.post(runnable);
    }

    public static void runOnuUiThreadDelay(Runnable runnable, long delayMillis) {
        UI.postDelayed(runnable, delayMillis);
    }

    public static void removeUiRunnable(Runnable runnable) {
        UI.removeCallbacks(runnable);
    }

    public static void runOnAsrThread(Runnable runnable) {
        ASR.execute(runnable);
    }
}

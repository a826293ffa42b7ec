package cj.youdao.audio.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Audio capture loops run on "audio thread"s of their own; listener callbacks on the UI thread.
 */
public class AudioExecutor {
    private static final ExecutorService AUDIO = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "audio thread");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler UI = new Handler(Looper.getMainLooper());

    public static void executeInAudioThread(Runnable runnable) {
        AUDIO.execute(runnable);
    }

    public static void executeInUIThread(Runnable runnable) {
        UI.post(runnable);
    }
}

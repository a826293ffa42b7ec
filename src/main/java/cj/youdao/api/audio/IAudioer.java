package cj.youdao.api.audio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cj.youdao.audio.util.LogUtils;

/**
 * Base of the recorders: each one owns a looper thread, and workHandler runs its work there in
 * order. Messages sent to workHandler reach handleMessage.
 */
public abstract class IAudioer {
    private static final String TAG = "IAudioer";
    private static volatile boolean debug = false;

    protected final Handler workHandler;

    public IAudioer() {
        HandlerThread thread = new HandlerThread("audio work thread");
        thread.start();
        workHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                IAudioer.this.handleMessage(msg);
            }
        };
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public abstract void init();

    public abstract boolean isStarted();

    public abstract boolean isReleased();

    public abstract void start();

    public abstract void stop();

    public abstract void stop(OnStopListener listener);

    public abstract void release();

    public abstract void handleMessage(Message msg);

    public interface OnStopListener {
        void onStop(AudioTask task);
    }

    /**
     * A Runnable whose failure is logged instead of killing the work thread.
     */
    public abstract static class SafeRunnable implements Runnable {
        @Override
        public final void run() {
            try {
                runSafe();
            } catch (Throwable t) {
                LogUtils.d(TAG, "task failed: " + t);
            }
        }

        public abstract void runSafe();
    }
}

/*
 * Base class for recorders. It holds one OnAudioRecordListener and the isReleased flag, and turns
 * lifecycle events into listener calls. Ready, start, stop, error, silence and release are posted
 * to the UI thread through AudioExecutor, while frames go to the listener directly on the calling
 * thread. Each method reads the listener field into a local once, so a null check and the call
 * that follows see the same reference.
 */
package cj.youdao.audio.recorder;

import android.os.Message;

import cj.youdao.api.audio.AudioTask;
import cj.youdao.api.audio.IAudioer;
import cj.youdao.api.audio.OnAudioRecordListener;
import cj.youdao.audio.common.AudioChunkWrapper;
import cj.youdao.audio.common.AudioExecutor;
import cj.youdao.audio.util.LogUtils;

/**
 * 录音器基类
 */
public abstract class AudioRecorder extends IAudioer {
    private final static String TAG = "AudioRecorder";
    /**
     * Volatile because release sets it on the caller's thread while other threads read it through
     * isReleased and isStarted.
     */
    protected volatile boolean isReleased = false;
    private OnAudioRecordListener onAudioRecordListener;

    @Override
    public void handleMessage(Message msg) {
        // Message 2 is an error: obj is an optional Throwable and arg1 is the code. Message 1 is a
        // stop carrying an AudioTask. Other what values are ignored.
        switch (msg.what) {
            case 2:
                // A non-Throwable obj is passed on as a null error.
                final Throwable error = msg.obj instanceof Throwable ? (Throwable)msg.obj : null;
                final int errorCode = msg.arg1;
                onError(error, errorCode);
                break;
            case 1:
                if (msg.obj instanceof AudioTask) {
                    AudioTask task = (AudioTask) msg.obj;
                    IAudioer.OnStopListener stopListener = task.getOnStopListener();
                    // A stop listener attached to the task is preferred; otherwise the general
                    // record listener receives onStop.
                    if (stopListener == null) {
                        onStop(task);
                    } else {
                        onStop(task, stopListener);
                    }
                }
                break;
        }
    }

    @Override
    public boolean isReleased() {
        return isReleased;
    }

    /**
     * Unlike the other callbacks, this one runs synchronously on the thread that delivered the
     * frame, so each chunk reaches the listener before the next frame is handled.
     */
    public void onAudioFrameRecorded(AudioTask task, AudioChunkWrapper chunk) {
        OnAudioRecordListener listener = onAudioRecordListener;
        if (listener == null) {
            return;
        }

        listener.onAudioFrameRecorded(task,chunk);
    }

    /**
     * The throwable is logged only in debug mode. The code is still forwarded to the listener
     * whether or not an error object is given.
     */
    public void onError(Throwable error, final int errorCode) {
        if (error != null && IAudioer.isDebug()) {
            LogUtils.d(TAG,error.getMessage());
        }
        final OnAudioRecordListener listener = onAudioRecordListener;
        if (listener == null) {
            return;
        }
        AudioExecutor.executeInUIThread(new Runnable() {
            @Override
            public void run() {
                listener.onError(errorCode);
            }
        });
    }

    public void onInit() {
        final OnAudioRecordListener listener = this.onAudioRecordListener;
        if (listener == null) {
            return;
        }
        AudioExecutor.executeInUIThread(new Runnable() {
            @Override
            public void run() {
                listener.onReady();
            }
        });
    }

    public void onRelease() {
        final OnAudioRecordListener listener = this.onAudioRecordListener;
        if (listener == null) {
            return;
        }
        AudioExecutor.executeInUIThread(new Runnable() {
            @Override
            public void run() {
                listener.onRelease();
            }
        });
    }

    public void onSilence(final long duration) {
        final OnAudioRecordListener listener = onAudioRecordListener;
        if (listener == null) {
            return;
        }
        AudioExecutor.executeInUIThread(new Runnable() {
            @Override
            public void run() {
                listener.onSilence(duration);
            }
        });
    }

    public void onStart(final AudioTask task) {
        final OnAudioRecordListener listener = this.onAudioRecordListener;
        if (listener == null) {
            return;
        }
        AudioExecutor.executeInUIThread(new Runnable() {
            @Override
            public void run() {
                listener.onStart(task);
            }
        });
    }

    public void onStop(final AudioTask task) {
        final OnAudioRecordListener listener = this.onAudioRecordListener;
        if (listener == null) {
            return;
        }
        AudioExecutor.executeInUIThread(new Runnable() {
            @Override
            public void run() {
                listener.onStop(task);
            }
        });
    }

    public void setOnAudioRecordListener(OnAudioRecordListener onAudioRecordListener) {
        this.onAudioRecordListener = onAudioRecordListener;
    }

    /**
     * This method ignores onAudioRecordListener. It always posts a runnable, and the null check on
     * the stop listener happens on the UI thread.
     */
    public void onStop(final AudioTask task, final IAudioer.OnStopListener listener) {
        AudioExecutor.executeInUIThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStop(task);
                }
            }
        });
    }
}

/*
 * Settings for silence detection: a time threshold, a listener, a detection mode and an optional
 * noise cache file. The two-argument constructor defaults to SILENCE_MODE_WITH_ALL_FRAME with no
 * noise file. Only the noise file can change after construction.
 */
package cj.youdao.audio.recorder;

import cj.youdao.audio.common.SilenceMode;

import java.io.File;

public class SilenceDetectorConfig {

    /**
     * Sentinel of -1. The WAV stream recorder enables detection only for thresholds strictly above
     * it.
     */
    public static long NO_SILENCE_CONFIG = -1l;
    private final long silenceTimeThreshold;
    private final OnSilenceListener listener;
    private final SilenceMode silenceMode;
    private File noiseCacheFile;

    /**
     * Receives the duration returned by the detector when the recorder drops a frame as silent.
     */
    public interface OnSilenceListener {
        /**
         * 静音时出发
         * @param duration 静音时长
         */
        void onSilence(long duration);
    }

    public SilenceDetectorConfig(long silenceTimeThreshold, OnSilenceListener listener) {
        this(silenceTimeThreshold, listener, SilenceMode.SILENCE_MODE_WITH_ALL_FRAME, null);
    }
    public SilenceDetectorConfig(long silenceTimeThreshold, OnSilenceListener listener, SilenceMode mode, File noiseCacheFile) {
        this.silenceTimeThreshold =silenceTimeThreshold;
        this.listener = listener;
        silenceMode = mode;
        setNoiseCacheFile(noiseCacheFile);
    }

    public OnSilenceListener getListener() {
        return listener;
    }

    public File getNoiseCacheFile() {
        return noiseCacheFile;
    }

    public SilenceMode getSilenceMode() {
        return silenceMode;
    }

    public long getSilenceTimeThreshold() {
        return silenceTimeThreshold;
    }

    public void setNoiseCacheFile(File noiseCacheFile) {
        this.noiseCacheFile = noiseCacheFile;
    }
}

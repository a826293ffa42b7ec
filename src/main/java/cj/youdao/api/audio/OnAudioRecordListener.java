package cj.youdao.api.audio;

/**
 * Recorder events. Frames arrive on the audio thread, the others on the UI thread.
 */
public interface OnAudioRecordListener extends OnAudioFrameRecordListener {
    void onReady();

    void onStart(AudioTask task);

    void onStop(AudioTask task);

    void onRelease();

    void onError(int code);

    void onSilence(long duration);
}

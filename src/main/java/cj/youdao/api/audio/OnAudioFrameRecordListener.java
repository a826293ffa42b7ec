package cj.youdao.api.audio;

import cj.youdao.audio.common.AudioChunkWrapper;

public interface OnAudioFrameRecordListener {
    void onAudioFrameRecorded(AudioTask task, AudioChunkWrapper chunk);
}

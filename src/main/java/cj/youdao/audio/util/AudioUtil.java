package cj.youdao.audio.util;

import android.media.AudioRecord;

import cj.youdao.audio.recorder.AudioRecordConfig;

public class AudioUtil {
    /**
     * AudioRecord's minimum buffer for the config, or AudioRecord.ERROR_BAD_VALUE when the device
     * cannot record it.
     */
    public static int getMinBufferSize(AudioRecordConfig config) {
        int size = AudioRecord.getMinBufferSize(config.sampleRateInHz(), config.channelConfig(),
                config.encodingFormat());
        return size > 0 ? size : AudioRecord.ERROR_BAD_VALUE;
    }
}

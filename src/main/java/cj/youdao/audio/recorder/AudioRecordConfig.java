/*
 * Groups the AudioRecord parameters (source, channel mask, sample rate, encoding and buffer size)
 * and offers presets for mono and stereo 16-bit microphone capture at several rates. There are no
 * setters. bitsPerSample and channelCount turn the Android constants into plain numbers, which the
 * recorder uses for its 16-bit check. Any encoding or channel mask they do not list maps to 16
 * bits and one channel.
 */
package cj.youdao.audio.recorder;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * 录音参数配置
 */
public class AudioRecordConfig {
    /**
     * -1 marks that no explicit buffer size was chosen, and it is the lowest value bufferSize can
     * hold.
     */
    public static final int DEFAULT_BUFFER_SIZE=-1;

    public static final AudioRecordConfig DEFAULT = new AudioRecordConfig(
            MediaRecorder.AudioSource.MIC,
            AudioFormat.CHANNEL_IN_MONO,
            44100,
            AudioFormat.ENCODING_PCM_16BIT);

    public static final AudioRecordConfig SAMPLE_8K_16BIT = new AudioRecordConfig(
            MediaRecorder.AudioSource.MIC,
            AudioFormat.CHANNEL_IN_MONO,
            8000,
            AudioFormat.ENCODING_PCM_16BIT);

    public static final AudioRecordConfig SAMPLE_16K_16BIT = new AudioRecordConfig(
            MediaRecorder.AudioSource.MIC,
            AudioFormat.CHANNEL_IN_MONO,
            16000,
            AudioFormat.ENCODING_PCM_16BIT);

    /**
     * This preset uses exactly 22000 Hz as written.
     */
    public static final AudioRecordConfig SAMPLE_22K_16BIT = new AudioRecordConfig(
            MediaRecorder.AudioSource.MIC,
            AudioFormat.CHANNEL_IN_MONO,
            22000,
            AudioFormat.ENCODING_PCM_16BIT);

    // 双声道
    public static final AudioRecordConfig DEFAULT_STEREO = new AudioRecordConfig(
            MediaRecorder.AudioSource.MIC,
            AudioFormat.CHANNEL_IN_STEREO,
            44100,
            AudioFormat.ENCODING_PCM_16BIT);

    public static final AudioRecordConfig SAMPLE_8K_16BIT_STEREO = new AudioRecordConfig(
            MediaRecorder.AudioSource.MIC,
            AudioFormat.CHANNEL_IN_STEREO,
            8000,
            AudioFormat.ENCODING_PCM_16BIT);

    public static final AudioRecordConfig SAMPLE_16K_16BIT_STEREO = new AudioRecordConfig(
            MediaRecorder.AudioSource.MIC,
            AudioFormat.CHANNEL_IN_STEREO,
            16000,
            AudioFormat.ENCODING_PCM_16BIT);

    public static final AudioRecordConfig SAMPLE_22K_16BIT_STEREO = new AudioRecordConfig(
            MediaRecorder.AudioSource.MIC,
            AudioFormat.CHANNEL_IN_STEREO,
            22000,
            AudioFormat.ENCODING_PCM_16BIT);

    private int source;
    private int channelConfig;
    private int sampleRateInHz;
    private int encodingFormat;
    private int bufferSize;

    public AudioRecordConfig(int source, int channelConfig, int sampleRateInHz, int
            encodingFormat) {
        // Presets and callers using this constructor get DEFAULT_BUFFER_SIZE.
        this(source, channelConfig, sampleRateInHz, encodingFormat, DEFAULT_BUFFER_SIZE);
    }
    public AudioRecordConfig(int source, int channelConfig, int sampleRateInHz, int
            encodingFormat,int bufferSize) {
        this.source = source;
        this.channelConfig = channelConfig;
        this.sampleRateInHz = sampleRateInHz;
        this.encodingFormat = encodingFormat;
        // Smaller values are clamped to -1: passing -5 stores -1, while 4096 stays 4096.
        this.bufferSize = Math.max(bufferSize,DEFAULT_BUFFER_SIZE);
    }

    /**
     * PCM_16BIT gives 16 and PCM_8BIT gives 8; any other encoding also reports 16.
     */
    public int bitsPerSample() {
        switch (encodingFormat()) {
            case AudioFormat.ENCODING_PCM_16BIT:
                return 16;
            case AudioFormat.ENCODING_PCM_8BIT:
                return 8;
            default:
                return 16;
        }
    }

    public int channelConfig() {
        return channelConfig;
    }

    /**
     * A mono mask gives 1 and a stereo mask gives 2; any other mask reports 1.
     */
    public int channelCount() {
        switch (channelConfig()) {
            case AudioFormat.CHANNEL_IN_MONO:
                return 1;
            case AudioFormat.CHANNEL_IN_STEREO:
                return 2;
            default:
                return 1;
        }
    }

    public int encodingFormat() {
        return encodingFormat;
    }

    public int sampleRateInHz() {
        return sampleRateInHz;
    }

    public int source() {
        return source;
    }

    public int getBufferSize() {
        return bufferSize;
    }
}

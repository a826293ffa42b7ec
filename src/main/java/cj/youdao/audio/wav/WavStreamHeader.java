/*
 * Builds the 44-byte header of a PCM WAV file from a recording config, for a stream whose length
 * is not known when the header is written. toBytes takes the sample rate, channel count and sample
 * width from the config and fills both size fields with fixed values just under the 32-bit signed
 * maximum. wavStreamHeader then lays out every field little-endian at its fixed offset.
 */
package cj.youdao.audio.wav;

import cj.youdao.audio.recorder.AudioRecordConfig;

public final class WavStreamHeader {
    private final AudioRecordConfig mConfig;

    public WavStreamHeader(AudioRecordConfig config) {
        mConfig = config;
    }

    public static byte[] getHeaderBytes(AudioRecordConfig config) {
        return new WavStreamHeader(config).toBytes();
    }

    /**
     * Multi-byte fields are written low byte first by shifting and masking; channels, block align
     * and bits per sample are written into one byte each, with a zero high byte.
     */
    private byte[] wavStreamHeader(long dataSize, long fileSize, long sampleRate,
                                   int channels, long byteRate, byte bitsPerSample) {
        byte[] buf = new byte[44];
        buf[0] = 'R';
        buf[1] = 'I';
        buf[2] = 'F';
        buf[3] = 'F';
        buf[4] = (byte) (fileSize & 0xff);
        buf[5] = (byte) (fileSize >> 8 & 0xff);
        buf[6] = (byte) (fileSize >> 16 & 0xff);
        buf[7] = (byte) (fileSize >> 24 & 0xff);
        buf[8] = 'W';
        buf[9] = 'A';
        buf[10] = 'V';
        buf[11] = 'E';
        buf[12] = 'f';
        buf[13] = 'm';
        buf[14] = 't';
        buf[15] = ' ';
        buf[16] = 16; //4 bytes: size of 'fmt ' chunk
        buf[17] = 0;
        buf[18] = 0;
        buf[19] = 0;
        buf[20] = 1; //format  = 1
        buf[21] = 0;
        buf[22] = (byte) channels;
        buf[23] = 0;
        buf[24] = (byte) (sampleRate & 0xff);
        buf[25] = (byte) (sampleRate >> 8 & 0xff);
        buf[26] = (byte) (sampleRate >> 16 & 0xff);
        buf[27] = (byte) (sampleRate >> 24 & 0xff);
        buf[28] = (byte) (byteRate & 0xff);
        buf[29] = (byte) (byteRate >> 8 & 0xff);
        buf[30] = (byte) (byteRate >> 16 & 0xff);
        buf[31] = (byte) (byteRate >> 24 & 0xff);
        buf[32] = (byte) (channels * (bitsPerSample / 8)); // block align
        buf[33] = 0;
        buf[34] = bitsPerSample; // bits per sample
        buf[35] = 0;
        buf[36] = 'd';
        buf[37] = 'a';
        buf[38] = 't';
        buf[39] = 'a';
        buf[40] = (byte) (dataSize & 0xff);
        buf[41] = (byte) (dataSize >> 8 & 0xff);
        buf[42] = (byte) (dataSize >> 16 & 0xff);
        buf[43] = (byte) (dataSize >> 24 & 0xff);
        return buf;
    }

    public byte[] toBytes() {
        long sampleRate = mConfig.sampleRateInHz();
        int channelNum = mConfig.channelCount();
        byte bitsPerSample = (byte) mConfig.bitsPerSample();
        // sub2Size 是 data 块的长度
        long sub2Size = Integer.MAX_VALUE - 44;
        // Size 是整个数据域的长度，会略大于 sub2Size
        long Size = Integer.MAX_VALUE - 8;
        // For 16000 Hz, one channel and 16 bits this gives 16000 × 1 × 16 / 8 = 32000 bytes per
        // second, with a block align of 1 × 2 = 2. The size fields hold 2147483603 for the data
        // chunk and 2147483639 for the RIFF size, which counts everything after the first 8 bytes.
        long byteRate = sampleRate * channelNum * bitsPerSample / 8;
        return wavStreamHeader(sub2Size, Size, sampleRate, channelNum, byteRate, bitsPerSample);
    }
}

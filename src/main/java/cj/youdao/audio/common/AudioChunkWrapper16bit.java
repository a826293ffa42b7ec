package cj.youdao.audio.common;

/**
 * 16-bit little-endian PCM samples.
 */
public abstract class AudioChunkWrapper16bit extends AudioChunkWrapper {

    protected AudioChunkWrapper16bit(byte[] bytes) {
        super(bytes);
    }

    @Override
    public double maxAmplitudeRatio() {
        int max = 0;
        for (int i = 0; i + 1 < readResult; i += 2) {
            int sample = Math.abs((short) ((bytes[i] & 0xff) | (bytes[i + 1] << 8)));
            if (sample > max) {
                max = sample;
            }
        }
        return max / 32768.0;
    }

    public static class Bytes extends AudioChunkWrapper16bit {
        public Bytes(byte[] bytes) {
            super(bytes);
        }
    }
}

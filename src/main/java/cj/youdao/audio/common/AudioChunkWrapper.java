package cj.youdao.audio.common;

/**
 * A chunk of recorded bytes; only the first readResult bytes are valid.
 */
public abstract class AudioChunkWrapper {
    protected final byte[] bytes;
    protected int readResult;

    protected AudioChunkWrapper(byte[] bytes) {
        this.bytes = bytes;
        this.readResult = bytes.length;
    }

    public void setReadResult(int readResult) {
        this.readResult = Math.max(0, Math.min(readResult, bytes.length));
    }

    public byte[] toBytes() {
        if (readResult == bytes.length) {
            return bytes;
        }
        byte[] valid = new byte[readResult];
        System.arraycopy(bytes, 0, valid, 0, readResult);
        return valid;
    }

    /**
     * The loudest sample as a fraction of full scale, from 0 to 1.
     */
    public abstract double maxAmplitudeRatio();

    /**
     * Bytes of no known sample format, such as a WAV header: they carry no amplitude.
     */
    public static class Default extends AudioChunkWrapper {
        public Default(byte[] bytes) {
            super(bytes);
        }

        @Override
        public double maxAmplitudeRatio() {
            return 0;
        }
    }
}

package cj.youdao.audio.wav;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes PCM data into a WAV file; closeFile puts the final sizes into the 44-byte header.
 */
public class WavFileWriter {
    private static final int HEADER_SIZE = 44;
    private RandomAccessFile file;
    private long dataSize;

    public void openFile(String path, int sampleRateInHz, int channels, int bitsPerSample) throws IOException {
        if (file != null) {
            closeFile();
        }
        file = new RandomAccessFile(path, "rw");
        file.setLength(0);
        dataSize = 0;
        file.write(header(sampleRateInHz, channels, bitsPerSample, 0));
    }

    public void writeData(byte[] buffer, int offset, int count) throws IOException {
        if (file == null) {
            throw new IOException("WAV file is not open");
        }
        file.write(buffer, offset, count);
        dataSize += count;
    }

    public void closeFile() throws IOException {
        if (file == null) {
            return;
        }
        try {
            file.seek(4);
            file.write(littleEndian(dataSize + HEADER_SIZE - 8));
            file.seek(40);
            file.write(littleEndian(dataSize));
        } finally {
            file.close();
            file = null;
        }
    }

    private static byte[] header(int sampleRate, int channels, int bitsPerSample, long dataSize) {
        int blockAlign = channels * bitsPerSample / 8;
        ByteBuffer b = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[]{'R', 'I', 'F', 'F'}).putInt((int) (dataSize + HEADER_SIZE - 8))
                .put(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '}).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * blockAlign).putShort((short) blockAlign).putShort((short) bitsPerSample)
                .put(new byte[]{'d', 'a', 't', 'a'}).putInt((int) dataSize);
        return b.array();
    }

    private static byte[] littleEndian(long value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }
}

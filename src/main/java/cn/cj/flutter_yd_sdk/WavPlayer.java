/*
 * Plays a WAV file by skipping a fixed 44-byte header and streaming the rest into an AudioTrack
 * fixed at 16 kHz mono 16-bit PCM. The header is not parsed, so the file must already use that
 * format. play blocks until the whole file has been written. Each play stops any previous track
 * first, and stop releases it.
 */
package cn.cj.flutter_yd_sdk;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.IOException;

public class WavPlayer {
    private AudioTrack audioTrack;
    private final int sampleRate = 16000; // 根据 WAV 文件的采样率设置
    private final int channelConfig = AudioFormat.CHANNEL_OUT_MONO; // 根据 WAV 文件的声道数设置
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // 根据 WAV 文件的位深度设置

    private static final int WAV_HEADER_SIZE = 44;

    public WavPlayer() {
    }

    public void play(String filePath) throws IOException {
        int internalBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // Twice the minimum size is used, and the same size serves as the read buffer.
        int bufferSize = internalBufferSize * 2;
        stop();
        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(sampleRate)
                        .setChannelMask(channelConfig)
                        .setEncoding(audioFormat)
                        .build())
                .setBufferSizeInBytes(bufferSize)
                .build();

        try (FileInputStream fis = new FileInputStream(filePath)) {
            // 跳过 WAV 文件的头部
            fis.skip(WAV_HEADER_SIZE);

            byte[] buffer = new byte[bufferSize];
            audioTrack.play();

            int bytesRead;
            while ((bytesRead = fis.read(buffer)) != -1) {
                // 16-bit samples need whole byte pairs, so an odd trailing byte is dropped rather
                // than carried over. For example, a read of 1023 bytes writes 1022.
                int validLen = bytesRead % 2 == 0 ? bytesRead : bytesRead - 1;
                // In streaming mode this write blocks until the data is queued, which is why play
                // returns only after the last chunk.
                audioTrack.write(buffer, 0, validLen);
            }
        }
    }

    public void stop() {
        // Does nothing if play was never called, or after a stop.
        if (audioTrack != null) {
            // flush discards queued audio before stop, so sound ends at once instead of draining.
            audioTrack.flush();
            audioTrack.stop();
            audioTrack.release();
            audioTrack = null;
        }
    }
}

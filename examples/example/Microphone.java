/*
 * Feeds ShadowAudioRecord from a byte array at real-time pace. Every read sleeps for as long as
 * the bytes it asks for last, at 32 bytes a millisecond (16000 samples × 2 bytes per second), and
 * copies from a shared position, filling zeros once past the end. play rewinds that position,
 * played reports whether it has reached the end, and idleUntil lets a test run the main looper
 * while the recording thread reads.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The Robolectric microphone of the examples: in real time (32 bytes a millisecond) it plays the
 * 16 kHz mono 16-bit WAV file named by -Daudio.in, or else the given tones, then silence.
 */
public final class Microphone {
    public final byte[] pcm;
    /**
     * volatile because the recording thread writes it during reads while play and played use it on
     * the test thread.
     */
    private volatile int position;

    /** Silent until play(). */
    public Microphone(double secondsPerTone, double... hz) throws IOException {
        String in = System.getProperty("audio.in");
        if (in != null) {
            byte[] wav = Files.readAllBytes(new File(in).toPath());
            // Skips a 44-byte header and takes the rest as samples, without checking the file's
            // format.
            pcm = Arrays.copyOfRange(wav, 44, wav.length);
        } else {
            pcm = tones(secondsPerTone, hz);
        }
        // Starting at the end makes the source silent until play.
        position = pcm.length;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // A read of 640 bytes sleeps 640 / 32 = 20 ms.
                    Thread.sleep(size / 32);
                } catch (InterruptedException ignored) {
                }
                int p = position;
                for (int i = 0; i < size; i++, p++) {
                    // Past the end of pcm the buffer is filled with zeros, so every read returns
                    // the full size it was asked for.
                    data[offset + i] = p < pcm.length ? pcm[p] : 0;
                }
                position = p;
                return size;
            }
        });
    }

    /** 16 kHz mono 16-bit PCM: each tone (Hz, 0 for silence) for the given seconds. */
    public static byte[] tones(double secondsPerTone, double... hz) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // 1.5 s gives 24000 samples per tone.
        int samples = (int) Math.round(secondsPerTone * 16000);
        for (double f : hz) {
            for (int i = 0; i < samples; i++) {
                // Amplitude 8000 out of 32767; a frequency of 0 gives sin(0) = 0, which is
                // silence.
                short s = (short) (8000 * Math.sin(2 * Math.PI * f * i / 16000.0));
                // write keeps only the low 8 bits, so these two calls store the sample
                // little-endian.
                out.write(s);
                out.write(s >> 8);
            }
        }
        return out.toByteArray();
    }

    /**
     * For the tests: the microphone plays one read of each tone (Hz), then silence, a read each
     * 20 ms; returns the count of reads.
     */
    public static AtomicInteger toneEachRead(double... hz) {
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
                int read = reads.getAndIncrement();
                // A 640-byte read makes a 0.02 s tone of 320 samples, which is 640 bytes, so the
                // copy fills the buffer.
                byte[] pcm = tones(size / 32000.0, read < hz.length ? hz[read] : 0);
                System.arraycopy(pcm, 0, data, offset, Math.min(size, pcm.length));
                return size;
            }
        });
        return reads;
    }

    /** Plays the audio from its start. */
    public void play() {
        position = 0;
    }

    public boolean played() {
        return position >= pcm.length;
    }

    /** Runs the main looper, its clock going along with real time, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        while (!condition.getAsBoolean()) {
            // idleFor moves the looper clock 10 ms while the thread sleeps 10 ms, keeping delayed
            // messages in step with wall time; there is no time limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

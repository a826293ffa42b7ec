/*
 * Runs the audio library's recorders under Robolectric, with ShadowAudioRecord fed from a scripted
 * source. feed decides for each read whether it yields a tone of alternating samples or silence.
 * Events records every frame and callback, and FlutterHost.await waits for a condition to hold.
 * The tests check the stream recorder's header and silence handling, the WAV file's layout and
 * content, and the return codes of SimpleSilenceDetector.
 */
package cj.youdao.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cj.youdao.api.audio.AudioTask;
import cj.youdao.api.audio.OnAudioRecordListener;
import cj.youdao.audio.common.AudioChunkWrapper;
import cj.youdao.audio.common.AudioChunkWrapper16bit;
import cj.youdao.audio.common.SilenceMode;
import cj.youdao.audio.common.SimpleSilenceDetector;
import cj.youdao.audio.recorder.AudioDefaultWavFileRecorder;
import cj.youdao.audio.recorder.AudioDefaultWavStreamRecorder;
import cj.youdao.audio.recorder.AudioRecordConfig;
import cj.youdao.audio.wav.WavStreamHeader;

import example.FlutterHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AudioRecorderTest {
    /**
     * 16 kHz, mono, 16-bit, as the header checks expect: 16000 samples per second times 2 bytes
     * gives a byte rate of 32000.
     */
    private static final AudioRecordConfig CONFIG = AudioRecordConfig.SAMPLE_16K_16BIT;

    /** Fills read n (from 0) with a tone of amplitude 1000 * (n + 1) while n < voiced, then silence. */
    static void feed(int voiced) {
        // Shared with the recorder's reading thread, which is why it is atomic.
        AtomicInteger reads = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The 5 ms pause paces the reads so they arrive over time, which the waits below
                // depend on.
                sleep(5);
                // getAndIncrement runs first and get() then sees the bumped count: read 0 gives
                // amplitude 1000 and read 1 gives 2000. Every read from index voiced onward is
                // silent.
                fill(data, offset, size, reads.getAndIncrement() < voiced ? 1000 * reads.get() : 0);
                return size;
            }
        });
    }

    static void fill(byte[] data, int offset, int size, int amplitude) {
        // Writes little-endian 16-bit samples that alternate +amplitude and -amplitude; i + 1 <
        // size leaves a trailing odd byte untouched.
        for (int i = 0; i + 1 < size; i += 2) {
            short s = (short) ((i / 2) % 2 == 0 ? amplitude : -amplitude);
            // The low byte comes first, then the high byte from the shift: 1000 is 0x03E8 and is
            // written E8 03, while -1000 becomes 18 FC.
            data[offset + i] = (byte) s;
            data[offset + i + 1] = (byte) (s >> 8);
        }
    }

    /**
     * Builds the bytes one read would carry, so frames can be compared with what feed wrote.
     */
    static byte[] tone(int size, int amplitude) {
        byte[] b = new byte[size];
        fill(b, 0, size, amplitude);
        return b;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Recorder callbacks come from another thread, so copy-on-write lists let the test read them
     * while they grow.
     */
    static class Events implements OnAudioRecordListener {
        final List<byte[]> frames = new CopyOnWriteArrayList<>();
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override public void onAudioFrameRecorded(AudioTask task, AudioChunkWrapper chunk) {
            // Cloned, so that a later reuse of the chunk's buffer cannot change what was recorded.
            frames.add(chunk.toBytes().clone());
        }
        @Override public void onReady() { events.add("ready"); }
        @Override public void onStart(AudioTask task) { events.add("start"); }
        @Override public void onStop(AudioTask task) { events.add("stop"); }
        @Override public void onRelease() { events.add("release"); }
        @Override public void onError(int code) { events.add("error " + code); }
        @Override public void onSilence(long duration) { events.add("silence"); }
    }

    @After
    public void tearDown() {
        // The source is static on the shadow, so it is cleared to keep one test's feed out of the
        // next.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void streamRecorderSendsHeaderThenFramesAndReportsSilence() {
        feed(4);
        Events l = new Events();
        AudioDefaultWavStreamRecorder recorder = new AudioDefaultWavStreamRecorder(CONFIG, null, 0, l);
        recorder.start();
        // Waits for silence first: after four voiced reads the source goes quiet, and the recorder
        // reports that as a silence event.
        FlutterHost.await(() -> l.events.contains("silence"));
        recorder.stop();
        FlutterHost.await(() -> l.events.contains("stop"));
        recorder.release();

        // the first read becomes the header; reads 2..4 are voiced and kept, the silence is dropped
        assertArrayEquals(WavStreamHeader.getHeaderBytes(CONFIG), l.frames.get(0));
        // 44 bytes is the size of a standard WAV header.
        assertEquals(44, l.frames.get(0).length);
        int size = l.frames.get(1).length;
        // Frames 1 to 3 come from reads n = 1 to 3 of feed, so their amplitudes are 2000, 3000 and
        // 4000.
        for (int n = 1; n < 4; n++) {
            assertArrayEquals(tone(size, 1000 * (n + 1)), l.frames.get(n));
        }
        // Exactly four frames means the header plus three voiced reads, so none of the silent
        // reads after them was delivered.
        assertEquals(4, l.frames.size());
        // silence must be the very next event after start, with nothing in between.
        assertEquals(l.events.indexOf("start") + 1, l.events.indexOf("silence"));
    }

    @Test
    public void fileRecorderWritesWavFileOfTheFedSamples() throws Exception {
        feed(3);
        File file = File.createTempFile("rec", ".wav");
        Events l = new Events();
        AudioDefaultWavFileRecorder recorder = new AudioDefaultWavFileRecorder(CONFIG, file, -1, l);
        recorder.start();
        // Reads 0 to 2 are the voiced frames, so waiting for five means at least two silent reads
        // were passed on as well.
        FlutterHost.await(() -> l.frames.size() >= 5);
        recorder.stop();
        FlutterHost.await(() -> l.events.contains("stop"));

        byte[] wav = Files.readAllBytes(file.toPath());
        ByteBuffer h = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // The RIFF size counts everything after its own 8 bytes, so it equals the file length
        // minus 8.
        assertEquals(wav.length - 8, h.getInt(4));
        assertEquals("WAVEfmt ", new String(wav, 8, 8, "US-ASCII"));
        // Offsets 20, 22, 24, 28 and 34 hold format 1 (PCM), 1 channel, 16000 Hz, 32000 bytes per
        // second (16000 x 1 x 2) and 16 bits per sample.
        assertEquals(1, h.getShort(20));
        assertEquals(1, h.getShort(22));
        assertEquals(16000, h.getInt(24));
        assertEquals(32000, h.getInt(28));
        assertEquals(16, h.getShort(34));
        // The data chunk size at offset 40 covers every byte after the 44-byte header.
        assertEquals(wav.length - 44, h.getInt(40));

        ByteArrayOutputStream delivered = new ByteArrayOutputStream();
        // Joining every delivered frame must reproduce the data chunk exactly, so the file holds
        // the same reads the listener saw and nothing more.
        for (byte[] f : l.frames) {
            delivered.write(f);
        }
        byte[] data = new byte[wav.length - 44];
        System.arraycopy(wav, 44, data, 0, data.length);
        assertArrayEquals(delivered.toByteArray(), data);
        int size = l.frames.get(0).length;
        for (int n = 0; n < 3; n++) {
            assertArrayEquals(tone(size, 1000 * (n + 1)), l.frames.get(n));
        }
        recorder.release();
    }

    @Test
    public void silenceDetectorCodes() {
        SimpleSilenceDetector detector = new SimpleSilenceDetector(50, SilenceMode.SILENCE_MODE_WITH_ALL_FRAME);
        // For this detector, amplitude 3000 counts as voice and 100 counts as quiet.
        AudioChunkWrapper voice = new AudioChunkWrapper16bit.Bytes(tone(64, 3000));
        AudioChunkWrapper quiet = new AudioChunkWrapper16bit.Bytes(tone(64, 100));

        // The codes as pinned here: -3 means voice, and -1 means quiet still inside the 50 ms. A
        // value of at least 50 is the quiet duration once it passes 50 ms, and -2 means quiet
        // after that duration was already returned.
        assertEquals(-3L, check(detector, voice));
        assertEquals(-1L, check(detector, quiet));
        // 60 ms pushes the quiet run past the 50 ms given to the detector.
        sleep(60);
        assertTrue(check(detector, quiet) >= 50);
        // The duration is returned only once; the next quiet chunk of the same run gives -2.
        assertEquals(-2L, check(detector, quiet));
        // voice ends the run: the next silence is timed afresh
        assertEquals(-3L, check(detector, voice));
        assertEquals(-1L, check(detector, quiet));
    }

    private static long check(SimpleSilenceDetector detector, AudioChunkWrapper chunk) {
        long code = detector.checkSilence(chunk);
        detector.audioChunkStart();
        detector.audioChunkEnd();
        return code;
    }
}

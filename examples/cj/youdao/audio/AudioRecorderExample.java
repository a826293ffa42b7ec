/*
 * Drives both recorders against the simulated microphone: the stream recorder runs until the
 * listener reports silence, is stopped and then released, and the file recorder then records a
 * replay of the audio for about one second into the output file. One listener serves both runs.
 * Its silent and stopped flags are one-element arrays so the anonymous class can set them, and
 * they are the only link between the callbacks and the test. Every wait keeps running the main
 * looper so that callbacks posted there are delivered.
 */
package cj.youdao.audio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cj.youdao.api.audio.AudioTask;
import cj.youdao.api.audio.OnAudioRecordListener;
import cj.youdao.audio.common.AudioChunkWrapper;
import cj.youdao.audio.recorder.AudioDefaultWavFileRecorder;
import cj.youdao.audio.recorder.AudioDefaultWavStreamRecorder;
import cj.youdao.audio.recorder.AudioRecordConfig;

import example.Microphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;

/**
 * Records the "microphone" with both recorders under Robolectric. The microphone plays the 16 kHz
 * mono 16-bit WAV file named by -Daudio.in (default: a 1 s tone), then silence.
 * Run: mvn -q test -Dtest=AudioRecorderExample [-Daudio.in=speech.wav] [-Daudio.out=out.wav]
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecorderExample {

    @Test
    public void record() throws Exception {
        // One second of a 440 Hz tone, unless -Daudio.in names a file; the source stays silent
        // until play.
        Microphone microphone = new Microphone(1, 440);
        microphone.play();

        File out = new File(System.getProperty("audio.out", "target/example.wav"));
        final boolean[] silent = {false};
        final boolean[] stopped = {false};
        OnAudioRecordListener listener = new OnAudioRecordListener() {
            @Override public void onAudioFrameRecorded(AudioTask task, AudioChunkWrapper chunk) {
                System.out.printf("frame %d bytes, peak %.3f%n", chunk.toBytes().length, chunk.maxAmplitudeRatio());
            }
            @Override public void onReady() { System.out.println("ready"); }
            @Override public void onStart(AudioTask task) { System.out.println("start, task " + task.getId()); }
            @Override public void onStop(AudioTask task) {
                System.out.println("stop");
                stopped[0] = true;
            }
            @Override public void onRelease() { System.out.println("release"); }
            @Override public void onError(int code) { System.out.println("error " + code); }
            @Override public void onSilence(long duration) {
                System.out.println("silence after " + duration + " ms");
                silent[0] = true;
            }
        };

        System.out.println("-- AudioDefaultWavStreamRecorder, silence threshold 500 ms");
        // 500 ms is the silence threshold; the loop below has no time limit and ends only once
        // onSilence has set the flag.
        AudioDefaultWavStreamRecorder stream = new AudioDefaultWavStreamRecorder(
                AudioRecordConfig.SAMPLE_16K_16BIT, null, 500, listener);
        stream.start();
        while (!silent[0]) {
            idle(20);
        }
        // stop is followed by a wait for onStop, and only then release.
        stream.stop();
        while (!stopped[0]) {
            idle(20);
        }
        stream.release();
        idle(100);

        System.out.println("-- AudioDefaultWavFileRecorder into " + out);
        microphone.play();
        // The listener is shared, so the flag left true by the first run must be cleared here, or
        // the wait after the second stop would end at once.
        stopped[0] = false;
        AudioDefaultWavFileRecorder file = new AudioDefaultWavFileRecorder(
                AudioRecordConfig.SAMPLE_16K_16BIT, out, -1, listener);
        file.start();
        idle(1000);
        file.stop();
        while (!stopped[0]) {
            idle(20);
        }
        file.release();
        idle(100);
        System.out.println(out + ": " + out.length() + " bytes");
        // Removes the microphone's source from ShadowAudioRecord so later tests in the process
        // don't read it.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Waits at least ms milliseconds, running the main looper and sleeping 10 ms per step, then
     * runs the looper once more so anything posted during the last sleep is delivered.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}

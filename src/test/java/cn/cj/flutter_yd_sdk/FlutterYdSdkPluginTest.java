/*
 * Exercises the flutter_yd_sdk plug-in through YdDart. configYdSdk stores the app key, recording
 * fills a WAV file in the cache, completeVoiceRecognize turns it into text or an error code, and
 * cancelVoiceRecognize drops it. WavPlayer plays a file until controllerPlayer with 0, or the
 * activity detaching, stops it. Recognition needs configYdSdk, then record, then complete, and
 * configured() does the first step. The key sits in static Constants.APP_KEY, so the last
 * configYdSdk call in a test decides it.
 */
package cn.cj.flutter_yd_sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.AudioTrack;
import android.os.Build;

import cj.youdao.audio.wav.WavFileWriter;

import example.Microphone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/** Jobs 1-5 and 8 of flutter_yd_sdk: the Dart side's calls through the channels. */
@RunWith(RobolectricTestRunner.class)
public class FlutterYdSdkPluginTest {

    @After
    public void tearDown() {
        // ShadowAudioRecord's source is static, so it is cleared after each test to keep one
        // test's samples out of the next.
        ShadowAudioRecord.clearSource();
    }

    private static YdDart configured() {
        YdDart dart = new YdDart(true);
        dart.call("configYdSdk", "yd-key");
        return dart;
    }

    @Test
    public void getPlatformVersionAnswers() {
        YdDart dart = new YdDart(true);
        assertEquals("Android " + Build.VERSION.RELEASE, dart.host.invokeMethod("flutter_yd_sdk", "getPlatformVersion", null));
        assertEquals("notImplemented", dart.host.invokeMethod("flutter_yd_sdk", "other", null));
    }

    @Test
    public void configYdSdkStoresTheKeyThatTheRecognizerGets() {
        YdDart dart = new YdDart(true);
        assertEquals(Arrays.asList(true), dart.call("configYdSdk", ""));
        assertEquals("", Constants.APP_KEY);
        // the recognizer answers no request without a key: its error code reaches Dart
        dart.record(Microphone.tones(3, 440));
        // The recognizer's own code comes back in ydErrorCode, kept apart from the client codes
        // tested in completeVoiceRecognizeErrorCodes.
        assertEquals(Long.valueOf(101), dart.complete().getYdErrorCode());

        YdDart keyed = configured();
        // configured() overwrites the static key left by the call above, and keyed recognition
        // then returns text.
        assertEquals("yd-key", Constants.APP_KEY);
        keyed.record(Microphone.tones(3, 440));
        assertEquals("A4", keyed.complete().getText());
    }

    @Test
    public void prepareVoiceRecognizeRecordsTheMicrophoneIntoTheCacheFile() throws Exception {
        YdDart dart = configured();
        byte[] pcm = Microphone.tones(3, 440);
        dart.record(pcm);
        dart.complete();

        byte[] wav = Files.readAllBytes(dart.recording().toPath());
        // WAV headers are little-endian: offset 22 holds the channel count, 24 the sample rate, 34
        // the bits per sample and 40 the data length, which equals the file length minus the
        // 44-byte header.
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertEquals(1, header.getShort(22));
        assertEquals(16000, header.getInt(24));
        assertEquals(16, header.getShort(34));
        assertEquals(wav.length - 44, header.getInt(40));
        // The recorded samples follow the header unchanged.
        assertArrayEquals(pcm, Arrays.copyOfRange(wav, 44, 44 + pcm.length));
    }

    @Test
    public void cancelVoiceRecognizeStopsAndDeletesTheRecording() {
        YdDart dart = configured();
        dart.record(Microphone.tones(3, 440));
        assertTrue(dart.recording().exists());
        assertEquals(Arrays.asList(true), dart.call("cancelVoiceRecognize"));
        // Cancel deletes the file at once rather than leaving it for the next recording.
        assertFalse(dart.recording().exists());
        // nothing is recording any more
        assertEquals(Long.valueOf(-1), dart.complete().getClientErrorCode());
    }

    @Test
    public void completeVoiceRecognizeGivesTheTextOfTheRecording() {
        YdDart dart = configured();
        dart.record(Microphone.tones(1.5, 440, 659.26));
        Messages.VoiceRecognizeResult result = dart.complete();
        // Two frequencies in one recording give two notes, in order and separated by a space.
        assertEquals("A4 E5", result.getText());
        assertNull(result.getClientErrorCode());
    }

    @Test
    public void completeVoiceRecognizeErrorCodes() {
        YdDart dart = configured();
        // Each message names its case; completing with nothing recorded gives -1, the same code
        // that cancel leaves behind.
        assertEquals("without prepare", Long.valueOf(-1), dart.complete().getClientErrorCode());
        dart.record(Microphone.tones(1, 440));
        // Both a 1-second and a 16-second recording give -2, so an accepted length lies strictly
        // between them.
        assertEquals("1 s", Long.valueOf(-2), dart.complete().getClientErrorCode());
        dart.record(Microphone.tones(16, 440));
        assertEquals("16 s", Long.valueOf(-2), dart.complete().getClientErrorCode());
        dart.record(Microphone.tones(3, 0));
        // Frequency 0 gives a recording with no sound, which is reported as -5 rather than as
        // empty text.
        assertEquals("no speech", Long.valueOf(-5), dart.complete().getClientErrorCode());

        // the finished recording cannot be read back: a directory stands at its path
        dart.record(Microphone.tones(3, 440));
        File recording = dart.recording();
        // Both calls must succeed for the case to be set up; the last delete removes the directory
        // again.
        assertTrue(recording.delete() && recording.mkdir());
        assertEquals("unreadable", Long.valueOf(-4), dart.complete().getClientErrorCode());
        assertTrue(recording.delete());
    }

    @Test
    public void wavPlayerPlaysTheFileAndControllerPlayerZeroStopsIt() throws Exception {
        YdDart dart = new YdDart(true);
        byte[] pcm = Microphone.tones(0.5, 440);
        File file = new File(dart.host.activity.getCacheDir(), "played.wav");
        WavFileWriter writer = new WavFileWriter();
        // The file is written with WavFileWriter so that its PCM is known exactly; the arguments
        // 16000, 1 and 16 match the values the recording header carries.
        writer.openFile(file.getPath(), 16000, 1, 16);
        writer.writeData(pcm, 0, pcm.length);
        writer.closeFile();
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, audio, format) -> played.write(audio, 0, audio.length);
        // The listener is static, so the finally block removes it even if play throws.
        ShadowAudioTrack.addAudioDataListener(listener);
        WavPlayer player = ReflectionHelpers.getField(dart.plugin, "mWavPlayer");
        try {
            player.play(file.getPath());
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }
        // The comparison right after play needs every sample to have been written by the time play
        // returns, and the track still reports playing afterwards.
        assertArrayEquals(pcm, played.toByteArray());
        // audioTrack is private, so reflection reads it to check its state.
        AudioTrack track = ReflectionHelpers.getField(player, "audioTrack");
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());

        // only 0 stops
        assertEquals(Arrays.asList((Object) null), dart.call("controllerPlayer", 1L));
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        assertEquals(Arrays.asList((Object) null), dart.call("controllerPlayer", 0L));
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, track.getPlayState());
        // Stopping also leaves the track uninitialized, not just stopped.
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
        // a second stop does nothing
        assertEquals(Arrays.asList((Object) null), dart.call("controllerPlayer", 0L));

        // the activity going away stops the player
        player.play(file.getPath());
        // The field is read again because the first track was left uninitialized; detaching the
        // activity leaves the new one uninitialized as controllerPlayer 0 did.
        track = ReflectionHelpers.getField(player, "audioTrack");
        dart.plugin.onDetachedFromActivity();
        assertEquals(AudioTrack.STATE_UNINITIALIZED, track.getState());
    }
}

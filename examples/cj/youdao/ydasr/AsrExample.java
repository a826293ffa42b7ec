/*
 * Runs one real-time recognition session end to end. The test grants the recording permission,
 * gives the package a signature, registers the app with a loopback AsrStandInServer, and points
 * the ydasr.domains.host property at that server. It then initialises YDASRApplication and waits
 * until a host has been stored under YD_HOST in the YD_DB preferences. Only after that is
 * AsrManager created and started, stopped once the audio's length plus a second has passed, and
 * destroyed after onAsrStop; the server is shut down last.
 */
package cj.youdao.ydasr;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;

import cj.youdao.ydasr.asrengine.model.AsrError;
import cj.youdao.ydasr.asrengine.model.AsrResult;

import example.Microphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.HashMap;
import java.util.Map;

import standin.asr.AsrStandInServer;

/**
 * Real-time recognition with AsrManager under Robolectric, against the stand-in speech server
 * (stubs/standin/asr) on loopback. The microphone plays the 16 kHz mono 16-bit WAV file named by
 * -Daudio.in (default: tones A4, C5, a pause, E5), then silence; the callbacks are printed.
 * Run: mvn -q test -Dtest=AsrExample [-Daudio.in=speech.wav]
 */
@RunWith(RobolectricTestRunner.class)
public class AsrExample {

    @Test
    public void recognise() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The package gets the same signature string that is registered with the server below.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082abcd")};
        AsrStandInServer server = new AsrStandInServer().register("example-app", app.getPackageName(), "3082abcd");
        String host = server.start();
        System.setProperty("ydasr.domains.host", host);
        System.out.println("stand-in speech server on " + host);

        // Five tones of 0.6 s each, the two zeros giving 1.2 s of silence between C5 and E5: 5 ×
        // 0.6 = 3 s of audio.
        Microphone microphone = new Microphone(0.6, 440, 523.25, 0, 0, 659.26);
        microphone.play();

        YDASRApplication.init(app, "example-app");
        // This loop has no time limit: if init never stores YD_HOST, the test stays here.
        while (app.getSharedPreferences("YD_DB", Context.MODE_PRIVATE).getString("YD_HOST", "").isEmpty()) {
            idle(20);
        }
        System.out.println("YD_HOST = " + app.getSharedPreferences("YD_DB", Context.MODE_PRIVATE).getString("YD_HOST", ""));

        final boolean[] stopped = {false};
        AsrManager manager = AsrManager.getInstance(app, new OptionalAsrListener() {
            @Override public void onAsrStart() { System.out.println("onAsrStart"); }
            @Override public void onAsrStop() {
                System.out.println("onAsrStop");
                stopped[0] = true;
            }
            @Override public void onAsrNext(AsrResult result, boolean isFinal) {
                System.out.println("onAsrNext " + (isFinal ? "final" : "partial") + " \"" + result.printSentence() + "\"");
            }
            @Override public void onAsrError(AsrError error) {
                System.out.println("onAsrError " + error.getAsrDetailError().getCode() + " " + error.getAsrErrorMsg());
            }
            @Override public void onAsrReconnecting() { System.out.println("onAsrReconnecting"); }
            @Override public void onAsrRestart() { System.out.println("onAsrRestart"); }
        });
        Map<String, Object> params = new HashMap<>();
        params.put(AsrParams.LANG, "zh-CHS");
        manager.start(params);
        // pcm holds 32 bytes per millisecond, so for the default 96000 bytes this is 96000 / 32 =
        // 3000 ms of audio plus 1000 ms.
        idle(microphone.pcm.length / 32 + 1000);
        manager.stop();
        while (!stopped[0]) {
            idle(20);
        }
        manager.destroy();
        server.shutdown();
        ShadowAudioRecord.clearSource();
    }

    /**
     * Unlike the recorder example, this advances the looper's clock 10 ms per step through
     * Microphone.idleUntil, so delayed messages come due.
     */
    private static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        Microphone.idleUntil(() -> System.currentTimeMillis() >= end);
    }
}

package cn.cj.flutter_yd_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import cj.youdao.ydasr.YDASRApplication;

import example.Microphone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import standin.asr.AsrStandInServer;

/** Jobs 6 and 7: real-time recognition against the stand-in speech server, results pushed to Dart. */
@RunWith(RobolectricTestRunner.class)
public class RealtimeVoiceTest {
    private static final String SIGNATURE = "3082abcd";

    private AsrStandInServer server;
    private YdDart dart;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature(SIGNATURE)};
        server = new AsrStandInServer().register("yd-key", app.getPackageName(), SIGNATURE);
        String host = server.start();
        System.setProperty("ydasr.domains.host", host);
        // the host an earlier start saved (YD_DB / YD_HOST); the SDK's statics are one process's
        app.getSharedPreferences("YD_DB", Context.MODE_PRIVATE).edit().putString("YD_HOST", host).commit();
        ReflectionHelpers.setStaticField(YDASRApplication.class, "application", null);
        ReflectionHelpers.setStaticField(YDASRApplication.class, "httpHelper", null);
        dart = new YdDart(true);
        dart.call("configYdSdk", "yd-key");
    }

    @After
    public void tearDown() throws Exception {
        dart.call("stopRealtimeVoice", false);
        server.shutdown();
        ShadowAudioRecord.clearSource();
    }

    private static Messages.RealtimeVoiceConfigs configs() {
        return new Messages.RealtimeVoiceConfigs.Builder().setLanType("zh-CHS").setHitFlagName("hit").build();
    }

    /** What reached Dart, e.g. "partial A4", "final A4", "error OTHER 202", "error NO_VOICE null". */
    private List<String> received() {
        return dart.results.stream().map(r -> r.getIsOk()
                ? (r.getIsPartial() ? "partial " : "final ") + r.getText()
                : "error " + r.getClientErrorCode() + " " + r.getYdErrorCode()).collect(Collectors.toList());
    }

    @Test
    public void startRealtimeVoicePushesPartialAndFinalResults() {
        AtomicInteger reads = Microphone.toneEachRead(440, 440, 440);
        assertEquals(Arrays.asList(true), dart.call("startRealtimeVoice", configs()));
        YdDart.await(() -> received().contains("final A4"));
        assertEquals("partial A4", received().get(0));

        assertEquals(Arrays.asList(true), dart.call("stopRealtimeVoice", false));
        assertNoLongerRead(reads);
    }

    /** Once the stop has settled (300 ms), the microphone is not read in the next 200 ms. */
    private static void assertNoLongerRead(AtomicInteger reads) {
        YdDart.idle(300);
        int stopped = reads.get();
        YdDart.idle(200);
        assertEquals(stopped, reads.get());
    }

    @Test
    public void startRealtimeVoiceOfflineGivesNoNetAndFalse() {
        ConnectivityManager connectivity = (ConnectivityManager) dart.host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(Arrays.asList(false), dart.call("startRealtimeVoice", configs()));
        assertEquals(1, dart.results.size());
        Messages.RealtimeVoiceResult result = dart.results.get(0);
        assertEquals(Messages.RealtimeVoiceErrorCode.NO_NET, result.getClientErrorCode());
        assertFalse(result.getIsOk());
        assertTrue(result.getIsPartial());
    }

    @Test
    public void startRealtimeVoiceWithoutActivityErrs() {
        YdDart engineOnly = new YdDart(false);
        List<Object> reply = engineOnly.call("startRealtimeVoice", configs());
        assertEquals(3, reply.size());
        assertTrue(String.valueOf(reply.get(0)), String.valueOf(reply.get(0)).contains("activity is null"));
    }

    @Test
    public void serverErrorsAndSilenceReachDart() {
        server.register("yd-key", "another.app", SIGNATURE);
        Microphone.toneEachRead(440);
        dart.call("startRealtimeVoice", configs());
        YdDart.await(() -> received().contains("error OTHER 202"));

        // no speech within 3 s of the start
        dart.results.clear();
        server.received().clear();
        server.register("yd-key", RuntimeEnvironment.getApplication().getPackageName(), SIGNATURE);
        Microphone.toneEachRead();
        dart.call("startRealtimeVoice", configs());
        YdDart.await(() -> !server.received().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList("error NO_VOICE null"), received());
    }

    @Test
    public void stopRealtimeVoiceWaitingEndsAfterTheRunningSentence() {
        assertEquals("no session", Arrays.asList(false), dart.call("stopRealtimeVoice", false));
        Microphone.toneEachRead(440, 440, 440, 440, 440, 440, 440, 440, 440, 440, 440, 440, 440, 440, 440, 440, 440, 440, 440, 440);
        dart.call("startRealtimeVoice", configs());
        YdDart.await(() -> received().contains("partial A4"));

        long start = System.currentTimeMillis();
        List<Object> reply = dart.send("stopRealtimeVoice", true);
        YdDart.await(() -> !reply.isEmpty());
        assertEquals(Arrays.asList(true), reply);
        // released by the final result, not by the 4 s limit
        assertTrue(System.currentTimeMillis() - start < 4000);
        assertTrue(received().toString(), received().contains("final A4"));
    }

    @Test
    public void aSessionStartedAgainWhileTheLastOneEndsKeepsRunning() throws Exception {
        double[] tone = new double[400];
        Arrays.fill(tone, 440);
        AtomicInteger reads = Microphone.toneEachRead(tone);
        Messages.YdSdkFlutterApi api = ReflectionHelpers.getField(dart.plugin, "ydSdkFlutterApi");
        YDRealtimeVoice voice = new YDRealtimeVoice();
        voice.init(dart.host.activity, configs());
        voice.start(api);
        YdDart.await(() -> received().contains("partial A4"));
        AtomicBoolean ended = new AtomicBoolean();
        voice.stopUntilComplete(() -> ended.set(true));
        voice.init(dart.host.activity, configs());
        voice.start(api);
        YdDart.await(ended::get);
        // the new session still reads the microphone
        int read = reads.get();
        YdDart.idle(300);
        voice.stop();
        assertTrue(reads.get() > read);
    }

    @Test
    public void theSessionFollowsTheActivity() {
        AtomicInteger reads = Microphone.toneEachRead(440, 440, 440);
        dart.call("startRealtimeVoice", configs());
        YdDart.await(() -> reads.get() > 0);
        // a configuration change: the plug-in goes on with the new activity
        AppCompatActivity rotated = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        dart.plugin.onDetachedFromActivityForConfigChanges();
        dart.plugin.onReattachedToActivityForConfigChanges(() -> rotated);
        assertSame(rotated, ReflectionHelpers.getField(dart.plugin, "mActivity"));

        // the activity goes: the microphone is no longer read
        dart.plugin.onDetachedFromActivity();
        assertNoLongerRead(reads);
        // and a session starts again on the next one
        dart.plugin.onAttachedToActivity(() -> rotated);
        assertEquals(Arrays.asList(true), dart.call("startRealtimeVoice", configs()));
    }
}

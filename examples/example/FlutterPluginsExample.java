/*
 * Exercises three plug-ins through FlutterHost, one test each, printing what comes back. authSdk
 * configures and opens the login page, then drives the started activities by hand: it builds them
 * from the recorded intents, taps items and feeds the agreement result back. ydSdk prepares a
 * server, a stored host and the microphone, then works through the recognition calls in order,
 * plays the recording, and runs real-time recognition offline and then online. gromore calls the
 * message API with a fixed device id and channel, then prints the bytes ReportEncoder writes for
 * one report.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.media.AudioTrack;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import cn.cj.flutter_auth_sdk.FlutterAuthSdkPlugin;
import cn.cj.flutter_auth_sdk.Messages;
import cn.cj.flutter_auth_sdk.R;
import cn.cj.flutter_auth_sdk.dialogs.AgreementActivity;
import cn.cj.flutter_yd_sdk.FlutterYdSdkPlugin;
import cn.cj.flutter_yd_sdk.WavPlayer;

import com.google.firebase.encoders.proto.ProtobufEncoder;
import com.mobile.auth.gatewayauth.AuthPageActivity;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import standin.asr.AsrStandInServer;

import unnamed.DeviceErrorReport;
import unnamed.FlutterGromorePlugin;
import unnamed.MessageApi;
import unnamed.ReportEncoder;

/**
 * The plug-ins attached to a Flutter activity under Robolectric, driven by the Dart side's calls.
 * Run one: mvn -q test -Dtest=FlutterPluginsExample#authSdk (or #gromore)
 * or mvn -q test -Dtest=FlutterPluginsExample#ydSdk [-Daudio.in=speech.wav]
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsExample {

    /** Dart's view of pigeon classes: their field lists. */
    private static final StandardMessageCodec DART_CODEC = new StandardMessageCodec() {
        // The & 0xff makes the signed type byte unsigned, so (byte) 0x81 gives 129 rather than
        // -127. A type above 128 is skipped and the value after it, the object's field list, is
        // returned in place of a decoded Java object.
        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            return (type & 0xff) > 128 ? readValue(buffer) : super.readValueOfType(type, buffer);
        }
    };

    /**
     * flutter_auth_sdk: platform version, updateAndInit, openAuthPage; on the login page (the
     * sign-in SDK stand-in) an item without and one with the agreement gate, then the login;
     * finally openAuthPage without a SIM.
     */
    @Test
    public void authSdk() {
        FlutterHost host = new FlutterHost();
        host.attach(new FlutterAuthSdkPlugin());
        // Each pigeon channel is one of these prefixes followed by the method name.
        String hostApi = "dev.flutter.pigeon.flutter_auth_sdk.AuthHostApi.";
        String callback = "dev.flutter.pigeon.flutter_auth_sdk.AuthCallback.";
        // Each callback that reaches these handlers adds one entry to host.received, and the waits
        // below count those entries.
        for (String method : new String[]{"sendTokenResult", "onClickWechatAuth", "onClickOtherEvent"}) {
            host.handleOnDart(callback + method, DART_CODEC);
        }
        Messages.UiConfig config = new Messages.UiConfig.Builder().setAuthSdkInfo("app-key")
                .setPrivacyUrl("https://example.com/privacy").setServiceUrl("https://example.com/service")
                .setOtherTitle("其他方式登录")
                .setOtherAuthItems(Arrays.asList(item(false), item(true))).build();

        System.out.println("getPlatformVersion -> " + host.invokeMethod("flutter_auth_sdk", "getPlatformVersion", null));
        System.out.println("updateAndInit -> " + host.callHost(hostApi + "updateAndInit", Messages.AuthHostApi.getCodec(), config));
        System.out.println("openAuthPage -> " + host.callHost(hostApi + "openAuthPage", Messages.AuthHostApi.getCodec(), config));

        // Robolectric records startActivity without launching anything, so the login page is built
        // from the recorded intent.
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        AuthPageActivity page = Robolectric.buildActivity(AuthPageActivity.class, started).setup().get();
        System.out.println("login page: " + page.loginButton.getText());
        ViewGroup items = page.findViewById(R.id.other_login_items);
        System.out.println("tap item 0 (no agreement needed)");
        items.getChildAt(0).performClick();
        // Item 0 has no agreement gate, so its tap calls back at once and becomes the first entry.
        FlutterHost.await(() -> host.received.size() == 1);
        System.out.println("tap item 1 (agreement needed, box unchecked)");
        items.getChildAt(1).performClick();
        // With the box unchecked, item 1 starts the agreement page for a result instead of calling
        // back.
        ShadowActivity.IntentForResult agreement = shadowOf(page).getNextStartedActivityForResult();
        AgreementActivity dialog = Robolectric.buildActivity(AgreementActivity.class, agreement.intent).setup().get();
        System.out.println("agreement page opened; tap agree");
        dialog.findViewById(R.id.btn_login).performClick();
        // The dialog's result has to be handed to the page by hand; the second entry is awaited
        // only after this.
        shadowOf(page).receiveResult(agreement.intent, shadowOf(dialog).getResultCode(), null);
        FlutterHost.await(() -> host.received.size() == 2);
        System.out.println("tick the box, tap " + page.loginButton.getText());
        // The box is ticked before the login tap, whose callback is the third entry.
        page.checkBox.performClick();
        page.loginButton.performClick();
        FlutterHost.await(() -> host.received.size() == 3);
        // substring strips the shared callback prefix, leaving method: message.
        for (String message : host.received) {
            System.out.println("Dart got " + message.substring(callback.length()));
        }
        System.out.println("login page closed: " + page.isFinishing());

        TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM state is set on the TelephonyManager service; openAuthPage then runs on a new
        // host with a new plug-in.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        FlutterHost noSim = new FlutterHost();
        noSim.attach(new FlutterAuthSdkPlugin());
        System.out.println("without a SIM, openAuthPage -> " + noSim.callHost(hostApi + "openAuthPage", Messages.AuthHostApi.getCodec(), config));
    }

    /**
     * flutter_yd_sdk: platform version and key; voice recognition of what the microphone plays
     * (the 16 kHz mono 16-bit WAV file named by -Daudio.in, default tones A4 and E5, 1.5 s each)
     * through the online recognizer stand-in, and its error codes; the recording played by the
     * plug-in's WavPlayer and stopped by controllerPlayer(0); real-time recognition offline, then
     * against the stand-in speech server (stubs/standin/asr) with the same audio.
     */
    @Test
    public void ydSdk() throws Exception {
        FlutterHost host = new FlutterHost();
        Application app = host.activity.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082abcd")};
        AsrStandInServer server = new AsrStandInServer().register("example-key", app.getPackageName(), "3082abcd");
        String speechHost = server.start();
        // the speech SDK's settings: where the hosts request goes, and the host an earlier start saved
        System.setProperty("ydasr.domains.host", speechHost);
        app.getSharedPreferences("YD_DB", Context.MODE_PRIVATE).edit().putString("YD_HOST", speechHost).commit();
        System.out.println("stand-in speech server on " + speechHost);

        // Two tones of 1.5 s: 2 × 24000 samples × 2 bytes = 96000 bytes, printed below as 96000 /
        // 32000.0 = 3.0 s.
        Microphone microphone = new Microphone(1.5, 440, 659.26);

        FlutterYdSdkPlugin plugin = host.attach(new FlutterYdSdkPlugin());
        String hostApi = "dev.flutter.pigeon.flutter_yd_sdk.YdSdkHostApi.";
        MessageCodec<Object> codec = cn.cj.flutter_yd_sdk.Messages.YdSdkHostApi.getCodec();
        List<String> dartGot = new CopyOnWriteArrayList<>();
        // Registered before any real-time call. Each result's field list is kept as a string in
        // dartGot, which the wait after startRealtimeVoice searches.
        new BasicMessageChannel<>(host.messenger.dart, "dev.flutter.pigeon.flutter_yd_sdk.YdSdkFlutterApi.onRealtimeVoiceResult", codec)
                .setMessageHandler((message, reply) -> {
                    List<Object> result = ((cn.cj.flutter_yd_sdk.Messages.RealtimeVoiceResult) ((List<?>) message).get(0)).toList();
                    System.out.println("Dart got onRealtimeVoiceResult " + result);
                    dartGot.add(String.valueOf(result));
                    reply.reply(new ArrayList<>());
                });
        // A reply holding exactly one VoiceRecognizeResult is printed with its field names;
        // anything else, such as an error list, is printed as is.
        Function<List<Object>, String> shown = reply -> reply.size() == 1 && reply.get(0) instanceof cn.cj.flutter_yd_sdk.Messages.VoiceRecognizeResult
                ? "[text, clientErrorCode, ydErrorCode] " + ((cn.cj.flutter_yd_sdk.Messages.VoiceRecognizeResult) reply.get(0)).toList()
                : String.valueOf(reply);
        cn.cj.flutter_yd_sdk.Messages.VoiceRecognizeConfigs recognize =
                new cn.cj.flutter_yd_sdk.Messages.VoiceRecognizeConfigs.Builder().setLanType("zh-CHS").build();

        System.out.println("getPlatformVersion -> " + host.invokeMethod("flutter_yd_sdk", "getPlatformVersion", null));
        System.out.println("configYdSdk -> " + host.callHost(hostApi + "configYdSdk", codec, "example-key"));
        // Called before prepare, so the reply shows what is returned in that case.
        System.out.println("completeVoiceRecognize without prepare -> " + shown.apply(host.callHost(hostApi + "completeVoiceRecognize", codec, recognize)));
        System.out.println("prepareVoiceRecognize -> " + host.callHost(hostApi + "prepareVoiceRecognize", codec));
        System.out.println("(the microphone plays " + microphone.pcm.length / 32000.0 + " s)");
        microphone.play();
        // Recognition is completed only after the microphone has played to the end of its audio.
        Microphone.idleUntil(microphone::played);
        System.out.println("completeVoiceRecognize -> " + shown.apply(host.callHost(hostApi + "completeVoiceRecognize", codec, recognize)));

        // The file the plug-in recorded under the cache directory; its length is printed below.
        File recording = new File(app.getCacheDir(), "YdVoiceRecognize/yd_voice_temp.wav");
        int[] played = {0};
        // The listener sums the bytes written to any AudioTrack, so played[0] counts what
        // WavPlayer wrote.
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> played[0] += audio.length);
        // Dart has no call that plays: the plug-in's own player plays the recording
        WavPlayer player = ReflectionHelpers.getField(plugin, "mWavPlayer");
        // The player and its track are private fields read by name through ReflectionHelpers, so
        // renaming them in the plug-in breaks this only when it runs.
        player.play(recording.getPath());
        AudioTrack track = ReflectionHelpers.getField(player, "audioTrack");
        System.out.println("WavPlayer.play(" + recording.getName() + ", " + recording.length() + " bytes): the AudioTrack got "
                + played[0] + " bytes, " + (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING ? "playing" : "stopped"));
        // The track's state is printed again after controllerPlayer(0) to show its effect.
        System.out.println("controllerPlayer(0) -> " + host.callHost(hostApi + "controllerPlayer", codec, 0L)
                + ", " + (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING ? "playing" : "stopped"));

        System.out.println("prepareVoiceRecognize -> " + host.callHost(hostApi + "prepareVoiceRecognize", codec));
        // The microphone has already played to the end, so this second recording holds one second
        // of silence.
        long oneSecond = System.currentTimeMillis() + 1000;
        Microphone.idleUntil(() -> System.currentTimeMillis() > oneSecond);
        System.out.println("completeVoiceRecognize after 1 s -> " + shown.apply(host.callHost(hostApi + "completeVoiceRecognize", codec, recognize)));
        System.out.println("prepareVoiceRecognize -> " + host.callHost(hostApi + "prepareVoiceRecognize", codec));
        // Cancel follows a fresh prepare, and the printout shows whether the recording file still
        // exists afterwards.
        System.out.println("cancelVoiceRecognize -> " + host.callHost(hostApi + "cancelVoiceRecognize", codec)
                + ", recording kept: " + recording.exists());

        cn.cj.flutter_yd_sdk.Messages.RealtimeVoiceConfigs realtime = new cn.cj.flutter_yd_sdk.Messages.RealtimeVoiceConfigs.Builder()
                .setLanType("zh-CHS").setHitFlagName("example").build();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the next call runs offline; the saved NetworkInfo is restored
        // right after.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        System.out.println("offline, startRealtimeVoice -> " + host.callHost(hostApi + "startRealtimeVoice", codec, realtime));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Drops anything the offline attempt delivered, so the wait below sees only this run.
        dartGot.clear();
        System.out.println("startRealtimeVoice -> " + host.callHost(hostApi + "startRealtimeVoice", codec, realtime));
        microphone.play();
        // until a final result after the audio, or 3 s more
        long latest = System.currentTimeMillis() + microphone.pcm.length / 32 + 3000;
        // Stops at the first result whose list starts with true and contains a false field, once
        // the audio has played; otherwise it stops at the deadline, which for 3 s of audio is 3000
        // + 3000 ms from the start.
        Microphone.idleUntil(() -> microphone.played() && dartGot.stream().anyMatch(r -> r.startsWith("[true") && r.contains(", false,"))
                || System.currentTimeMillis() > latest);
        List<Object> stopped = new CopyOnWriteArrayList<>();
        // Sent directly on a channel with false as its only argument; the reply list is collected
        // and awaited with the looper clock advancing.
        new BasicMessageChannel<>(host.messenger.dart, hostApi + "stopRealtimeVoice", codec)
                .send(new ArrayList<>(Arrays.asList(false)), reply -> stopped.addAll((List<?>) reply));
        Microphone.idleUntil(() -> !stopped.isEmpty());
        System.out.println("stopRealtimeVoice(false) -> " + stopped);
        // The server is shut down and the source cleared so later tests get neither.
        server.shutdown();
        ShadowAudioRecord.clearSource();
    }

    /**
     * Both items share the icon and the 40 × 40 size and differ only in the agreement flag.
     */
    private static Messages.AuthItem item(boolean checkAgreement) {
        return new Messages.AuthItem.Builder().setIcon("logo").setWidth(40.0).setHeight(40.0)
                .setCheckAgreement(checkAgreement).build();
    }

    /**
     * The plug-in in package unnamed: initUmeng, getOaid, getBasicParameters, its method and
     * event channels, with the plug-in's log; then ReportEncoder's bytes. The device's id is
     * -Dgromore.deviceId (default 3f1c0a9e5b7d2468), the channel -Dgromore.channel (default huawei).
     */
    @Test
    public void gromore() throws Exception {
        // Robolectric's log is sent to standard output, so the plug-in's log lines appear among
        // the printouts.
        ShadowLog.stream = System.out;
        FlutterHost host = new FlutterHost();
        // The device id is written before the plug-in is attached.
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("gromore.deviceId", "3f1c0a9e5b7d2468"));
        host.attach(new FlutterGromorePlugin());
        String api = "dev.flutter.pigeon.flutter_gromore_new.MessageApi.";
        MessageCodec<Object> codec = MessageApi.Companion.getCodec();
        String channel = System.getProperty("gromore.channel", "huawei");

        // The six arguments are sent in this order as one list.
        System.out.println("initUmeng -> " + host.callHost(api + "initUmeng", codec, channel, "1.0.0", "android", "p1", true, "umeng-key"));
        // The init call finishes asynchronously, so the test waits up to 10 s for a
        // StatisticsSDK_Init log line that starts with BDConvert.
        FlutterHost.await(() -> ShadowLog.getLogsForTag("StatisticsSDK_Init").stream().anyMatch(l -> l.msg.startsWith("BDConvert")));
        System.out.println("getOaid -> " + host.callHost(api + "getOaid", codec, "umeng-key", channel));
        // Same arguments as the call above, so the two replies can be compared.
        System.out.println("getOaid again (cached) -> " + host.callHost(api + "getOaid", codec, "umeng-key", channel));
        // Three option lists: empty, one holding c, and one holding x.
        for (Object options : Arrays.asList(Collections.emptyList(), Collections.singletonList("c"), Collections.singletonList("x"))) {
            System.out.println("getBasicParameters(" + options + ") -> " + host.callHost(api + "getBasicParameters", codec, options));
        }
        System.out.println("flutter_gromore_new loadAd -> " + host.invokeMethod("flutter_gromore_new", "loadAd", null));
        // listen registers the event handler and then sends listen, so events and the end of
        // stream end up in received.
        System.out.println("listen flutter_gromore_new_event -> " + host.listen("flutter_gromore_new_event", null));
        System.out.println("Dart got " + host.received);

        // Only ReportEncoder is registered, for DeviceErrorReport; each byte is then printed as
        // two hex digits.
        byte[] bytes = ProtobufEncoder.builder().registerEncoder(DeviceErrorReport.class, ReportEncoder.INSTANCE)
                .build().encode(new DeviceErrorReport("model=Pixel;os=15", "NullPointerException"));
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x ", b));
        }
        System.out.println("ReportEncoder -> " + hex.toString().trim());
    }
}

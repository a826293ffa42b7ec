package example;

import android.provider.Settings;

import io.flutter.plugin.common.MessageCodec;

import com.google.firebase.encoders.proto.ProtobufEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

import unnamed.DeviceErrorReport;
import unnamed.FlutterGromorePlugin;
import unnamed.MessageApi;
import unnamed.ReportEncoder;

/**
 * The plug-ins attached to a Flutter activity under Robolectric, driven by the Dart side's calls.
 * Run one: mvn -q test -Dtest=FlutterPluginsExample#gromore
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsExample {

    /**
     * The plug-in in package unnamed: initUmeng, getOaid, getBasicParameters, its method and
     * event channels, with the plug-in's log; then ReportEncoder's bytes. The device's id is
     * -Dgromore.deviceId (default 3f1c0a9e5b7d2468), the channel -Dgromore.channel (default huawei).
     */
    @Test
    public void gromore() throws Exception {
        ShadowLog.stream = System.out;
        FlutterHost host = new FlutterHost();
        Settings.Secure.putString(host.activity.getContentResolver(), Settings.Secure.ANDROID_ID,
                System.getProperty("gromore.deviceId", "3f1c0a9e5b7d2468"));
        host.attach(new FlutterGromorePlugin());
        String api = "dev.flutter.pigeon.flutter_gromore_new.MessageApi.";
        MessageCodec<Object> codec = MessageApi.Companion.getCodec();
        String channel = System.getProperty("gromore.channel", "huawei");

        System.out.println("initUmeng -> " + host.callHost(api + "initUmeng", codec, channel, "1.0.0", "android", "p1", true, "umeng-key"));
        FlutterHost.await(() -> ShadowLog.getLogsForTag("StatisticsSDK_Init").stream().anyMatch(l -> l.msg.startsWith("BDConvert")));
        System.out.println("getOaid -> " + host.callHost(api + "getOaid", codec, "umeng-key", channel));
        System.out.println("getOaid again (cached) -> " + host.callHost(api + "getOaid", codec, "umeng-key", channel));
        for (Object options : Arrays.asList(Collections.emptyList(), Collections.singletonList("c"), Collections.singletonList("x"))) {
            System.out.println("getBasicParameters(" + options + ") -> " + host.callHost(api + "getBasicParameters", codec, options));
        }
        System.out.println("flutter_gromore_new loadAd -> " + host.invokeMethod("flutter_gromore_new", "loadAd", null));
        System.out.println("listen flutter_gromore_new_event -> " + host.listen("flutter_gromore_new_event", null));
        System.out.println("Dart got " + host.received);

        byte[] bytes = ProtobufEncoder.builder().registerEncoder(DeviceErrorReport.class, ReportEncoder.INSTANCE)
                .build().encode(new DeviceErrorReport("model=Pixel;os=15", "NullPointerException"));
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x ", b));
        }
        System.out.println("ReportEncoder -> " + hex.toString().trim());
    }
}

package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import cn.cj.flutter_auth_sdk.FlutterAuthSdkPlugin;
import cn.cj.flutter_auth_sdk.Messages;
import cn.cj.flutter_auth_sdk.R;
import cn.cj.flutter_auth_sdk.dialogs.AgreementActivity;

import com.google.firebase.encoders.proto.ProtobufEncoder;
import com.mobile.auth.gatewayauth.AuthPageActivity;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.common.StandardMessageCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;

import unnamed.DeviceErrorReport;
import unnamed.FlutterGromorePlugin;
import unnamed.MessageApi;
import unnamed.ReportEncoder;

/**
 * The plug-ins attached to a Flutter activity under Robolectric, driven by the Dart side's calls.
 * Run one: mvn -q test -Dtest=FlutterPluginsExample#authSdk (or #gromore)
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPluginsExample {

    /** Dart's view of pigeon classes: their field lists. */
    private static final StandardMessageCodec DART_CODEC = new StandardMessageCodec() {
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
        String hostApi = "dev.flutter.pigeon.flutter_auth_sdk.AuthHostApi.";
        String callback = "dev.flutter.pigeon.flutter_auth_sdk.AuthCallback.";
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

        Intent started = shadowOf(host.activity).getNextStartedActivity();
        AuthPageActivity page = Robolectric.buildActivity(AuthPageActivity.class, started).setup().get();
        System.out.println("login page: " + page.loginButton.getText());
        ViewGroup items = page.findViewById(R.id.other_login_items);
        System.out.println("tap item 0 (no agreement needed)");
        items.getChildAt(0).performClick();
        FlutterHost.await(() -> host.received.size() == 1);
        System.out.println("tap item 1 (agreement needed, box unchecked)");
        items.getChildAt(1).performClick();
        ShadowActivity.IntentForResult agreement = shadowOf(page).getNextStartedActivityForResult();
        AgreementActivity dialog = Robolectric.buildActivity(AgreementActivity.class, agreement.intent).setup().get();
        System.out.println("agreement page opened; tap agree");
        dialog.findViewById(R.id.btn_login).performClick();
        shadowOf(page).receiveResult(agreement.intent, shadowOf(dialog).getResultCode(), null);
        FlutterHost.await(() -> host.received.size() == 2);
        System.out.println("tick the box, tap " + page.loginButton.getText());
        page.checkBox.performClick();
        page.loginButton.performClick();
        FlutterHost.await(() -> host.received.size() == 3);
        for (String message : host.received) {
            System.out.println("Dart got " + message.substring(callback.length()));
        }
        System.out.println("login page closed: " + page.isFinishing());

        TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        FlutterHost noSim = new FlutterHost();
        noSim.attach(new FlutterAuthSdkPlugin());
        System.out.println("without a SIM, openAuthPage -> " + noSim.callHost(hostApi + "openAuthPage", Messages.AuthHostApi.getCodec(), config));
    }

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

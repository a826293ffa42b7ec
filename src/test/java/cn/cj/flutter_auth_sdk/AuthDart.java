/*
 * Drives the flutter_auth_sdk plug-in from the Dart side: a FlutterHost with the plug-in attached
 * sends host-API calls through the pigeon codec and records what the plug-in sends back. Messages
 * on the three callback channels only land in host.received once the constructor has registered
 * them, which is why every test builds an AuthDart before its first step. openPage joins a real
 * openAuthPage reply to the page it starts, and awaitReceived reads the recorded callbacks back.
 */
package cn.cj.flutter_auth_sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.mobile.auth.gatewayauth.AuthPageActivity;

import example.FlutterHost;

import io.flutter.plugin.common.StandardMessageCodec;

import org.robolectric.Robolectric;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

/** The Dart side of flutter_auth_sdk on a FlutterHost, with the plug-in attached. */
class AuthDart {
    static final String HOST_API = "dev.flutter.pigeon.flutter_auth_sdk.AuthHostApi.";
    static final String CALLBACK = "dev.flutter.pigeon.flutter_auth_sdk.AuthCallback.";
    /** What Dart decodes from the plug-in: the pigeon classes as their field lists. */
    static final StandardMessageCodec DART_CODEC = new StandardMessageCodec() {
        @Override
        protected Object readValueOfType(byte type, ByteBuffer buffer) {
            // Masking turns the signed type byte into 0 to 255, so a byte of -127 counts as 129;
            // any type above 128 is read as the next value, which is how a pigeon class arrives as
            // a plain field list such as [logo, 40.0, 40.0, false].
            return (type & 0xff) > 128 ? readValue(buffer) : super.readValueOfType(type, buffer);
        }
    };

    final FlutterHost host = new FlutterHost();
    /**
     * Field initializers run in order, so host exists before attach is called on it.
     */
    final FlutterAuthSdkPlugin plugin = host.attach(new FlutterAuthSdkPlugin());

    AuthDart() {
        for (String method : new String[]{"sendTokenResult", "onClickWechatAuth", "onClickOtherEvent"}) {
            host.handleOnDart(CALLBACK + method, DART_CODEC);
        }
    }

    static Messages.AuthItem item(boolean checkAgreement) {
        return new Messages.AuthItem.Builder().setIcon("logo").setWidth(40.0).setHeight(40.0)
                .setCheckAgreement(checkAgreement).build();
    }

    static Messages.UiConfig config(Messages.AuthItem... items) {
        return new Messages.UiConfig.Builder().setAuthSdkInfo("app-key")
                .setPrivacyUrl("https://example.com/privacy").setServiceUrl("https://example.com/service")
                .setPrivacyOneUrl("https://example.com/one").setPrivacyTwoUrl("https://example.com/two")
                .setOtherAuthItems(Arrays.asList(items)).build();
    }

    void setSimState(int state) {
        TelephonyManager telephony = (TelephonyManager) host.activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(state);
    }

    List<Object> call(String method, Object... args) {
        return host.callHost(HOST_API + method, Messages.AuthHostApi.getCodec(), args);
    }

    /** openAuthPage answered, then the login page it started, as the system starts it. */
    AuthPageActivity openPage(Messages.UiConfig config) {
        // Success is a one-element list, so any other reply, such as [false] with no SIM, fails
        // here instead of waiting for a page that never starts.
        if (!Arrays.asList(true).equals(call("openAuthPage", config))) {
            throw new AssertionError("openAuthPage did not answer true");
        }
        // The intent the plug-in started from the host activity is replayed into an
        // AuthPageActivity taken through create, start and resume.
        Intent started = shadowOf(host.activity).getNextStartedActivity();
        return Robolectric.buildActivity(AuthPageActivity.class, started).setup().get();
    }

    /** Dart's received message on an AuthCallback channel once it arrives. */
    String awaitReceived(String method) {
        // Entries are "channel: payload" strings; only the first match is returned, so a second
        // message of the same method is never seen through this method.
        FlutterHost.await(() -> host.received.stream().anyMatch(m -> m.startsWith(CALLBACK + method)));
        return host.received.stream().filter(m -> m.startsWith(CALLBACK + method)).findFirst().get()
                .substring(CALLBACK.length());
    }
}

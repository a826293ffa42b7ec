/*
 * Checks the flutter_auth_sdk plug-in end to end through AuthDart: the method channel,
 * openAuthPage with and without an activity or a SIM, the token reaching Dart after a login, and
 * updateAndInit preparing the helper. Each test builds its own host, so SIM and helper state do
 * not carry over between tests.
 */
package cn.cj.flutter_auth_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.telephony.TelephonyManager;

import com.mobile.auth.gatewayauth.AuthPageActivity;

import example.FlutterHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FlutterAuthSdkPluginTest {

    @Test
    public void getPlatformVersionAnswers() {
        AuthDart dart = new AuthDart();
        assertEquals("Android " + Build.VERSION.RELEASE, dart.host.invokeMethod("flutter_auth_sdk", "getPlatformVersion", null));
        assertEquals("notImplemented", dart.host.invokeMethod("flutter_auth_sdk", "other", null));
    }

    @Test
    public void openAuthPageWithSimGivesTrueAndTheTokenReachesDart() {
        AuthDart dart = new AuthDart();
        AuthPageActivity page = dart.openPage(AuthDart.config());
        // Opening the page has already copied the config's privacy address into the static
        // ProtocolUrls.
        assertEquals("https://example.com/privacy", unnamed.ProtocolUrls.privacyUrl);

        page.checkBox.performClick();
        page.loginButton.performClick();
        String token = dart.awaitReceived("sendTokenResult");
        // The token is a list holding one list whose second field is 600000 and whose last field
        // has the 36-character shape of a UUID.
        assertTrue(token, token.matches("sendTokenResult: \\[\\[.*, 600000, .*, [0-9a-f-]{36}]]"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void openAuthPageErrorsWithoutActivity() {
        FlutterHost host = new FlutterHost();
        // Only the engine is attached, with no activity binding, so openAuthPage has nothing to
        // start the page from.
        new FlutterAuthSdkPlugin().onAttachedToEngine(host.binding);
        List<Object> reply = host.callHost(AuthDart.HOST_API + "openAuthPage", Messages.AuthHostApi.getCodec(), AuthDart.config());
        // An error reply has three elements with the message first, unlike the one-element success
        // reply.
        assertEquals(3, reply.size());
        assertTrue(String.valueOf(reply.get(0)), String.valueOf(reply.get(0)).contains("Activity is null"));
    }

    @Test
    public void openAuthPageWithoutSimGivesFalseAndChecksAgainOnceASimIsIn() {
        AuthDart dart = new AuthDart();
        dart.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(Arrays.asList(false), dart.call("openAuthPage", AuthDart.config()));
        // A second call still answers false, so the SIM check is repeated on each call rather than
        // remembered.
        assertEquals(Arrays.asList(false), dart.call("openAuthPage", AuthDart.config()));

        dart.setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals(Arrays.asList(true), dart.call("openAuthPage", AuthDart.config()));
    }

    @Test
    public void updateAndInitPreparesTheHelper() {
        AuthDart dart = new AuthDart();
        assertEquals(Arrays.asList((Object) null), dart.call("updateAndInit", AuthDart.config()));
        // envAvailable is polled because the void reply alone does not show that the helper is
        // ready.
        FlutterHost.await(() -> dart.plugin.authHelper.envAvailable);
        assertTrue(dart.plugin.authHelper.sdkReady);
        // the prepared helper opens the page at once, with no new environment check
        dart.openPage(AuthDart.config());
    }
}

/*
 * Drives the login page that AuthUiConfigurator builds, clicking its views as a user would and
 * checking which clicks close the page, which reach Dart on the AuthCallback channels, and which
 * must first pass AgreementActivity or the privacy alert. Pages come from AuthDart.openPage and
 * carry the intent the plug-in started; only the last test builds one without it. JUnit makes a
 * new instance for each test, so every test gets a fresh AuthDart and an empty received list.
 */
package cn.cj.flutter_auth_sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cj.flutter_auth_sdk.configs.CustomWebViewActivity;
import cn.cj.flutter_auth_sdk.dialogs.AgreementActivity;

import com.mobile.auth.gatewayauth.AuthPageActivity;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

import example.FlutterHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import unnamed.AuthUiConfigurator;

/** The login page as AuthUiConfigurator sets it up on the sign-in SDK (stand-in). */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
    private final AuthDart dart = new AuthDart();

    @Test
    public void closeButtonOfTheOverlayClosesThePage() {
        AuthPageActivity page = dart.openPage(AuthDart.config());
        page.findViewById(R.id.close_button).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backAndThePrivacyAlertsBackAndCloseCloseThePage() {
        AuthPageActivity page = dart.openPage(AuthDart.config());
        page.onBackPressed(); // 700000
        assertTrue(page.isFinishing());

        page = dart.openPage(AuthDart.config());
        // Logging in before the box is checked shows the privacy alert instead of logging in.
        page.loginButton.performClick(); // box unchecked: the privacy alert
        assertEquals(View.VISIBLE, page.privacyAlert.getVisibility());
        // Back while the alert shows closes the whole page, not just the alert.
        page.onBackPressed(); // 700010
        assertTrue(page.isFinishing());

        page = dart.openPage(AuthDart.config());
        page.loginButton.performClick();
        page.privacyAlertClose.performClick(); // 700011
        assertTrue(page.isFinishing());
    }

    @Test
    public void switchButtonAndItemWithoutAgreementReachDartAtOnce() {
        AuthPageActivity page = dart.openPage(AuthDart.config(AuthDart.item(false)));
        page.checkBox.performClick();
        ViewGroup overlay = page.findViewById(R.id.overlay_container);
        // The switch button is found as the overlay's last child, so a view added after it would
        // take this click.
        overlay.getChildAt(overlay.getChildCount() - 1).performClick(); // the switch button
        assertEquals("onClickWechatAuth: null", dart.awaitReceived("onClickWechatAuth"));

        // An item built with checkAgreement false is sent at once whatever the box state; its
        // payload is its index in other_login_items followed by its fields.
        page.checkBox.performClick(); // unchecked again: this item needs no agreement
        ((ViewGroup) page.findViewById(R.id.other_login_items)).getChildAt(0).performClick();
        assertEquals("onClickOtherEvent: [0, [logo, 40.0, 40.0, false]]", dart.awaitReceived("onClickOtherEvent"));
        // Neither event closes the page.
        assertFalse(page.isFinishing());
    }

    @Test
    public void itemWithAgreementWaitsForAgreeWhileTheBoxIsUnchecked() {
        AuthPageActivity page = dart.openPage(AuthDart.config(AuthDart.item(false), AuthDart.item(true)));
        // Index 1 is the item with checkAgreement true; while the box is unchecked, its click
        // starts AgreementActivity for a result instead of telling Dart.
        View item = ((ViewGroup) page.findViewById(R.id.other_login_items)).getChildAt(1);

        item.performClick();
        ShadowActivity.IntentForResult agreement = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AgreementActivity.class.getName(), agreement.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(agreement.intent, Activity.RESULT_CANCELED, null);
        // Awaiting an already-true condition passes once through FlutterHost.await before the
        // check that a cancelled agreement sent nothing.
        FlutterHost.await(() -> true);
        assertTrue(dart.host.received.isEmpty());

        item.performClick();
        agreement = shadowOf(page).getNextStartedActivityForResult();
        shadowOf(page).receiveResult(agreement.intent, Activity.RESULT_OK, null);
        // Only RESULT_OK passes the click on, with the item's index 1.
        assertEquals("onClickOtherEvent: [1, [logo, 40.0, 40.0, true]]", dart.awaitReceived("onClickOtherEvent"));

        page.checkBox.performClick(); // checked: reported at once, with no agreement result
        item.performClick();
        // awaitReceived would find the first onClickOtherEvent again, so the second one is counted
        // through the size of received.
        FlutterHost.await(() -> dart.host.received.size() == 2);
    }

    @Test
    public void privacyAlertCancelViewKeepsThePageAndItsButtonAgreesAndLogsIn() {
        AuthPageActivity page = dart.openPage(AuthDart.config());
        page.loginButton.performClick();
        ViewGroup alert = (ViewGroup) page.privacyAlertButton.getParent();
        // The cancel view has no id here; it is the last child of the container that holds the
        // alert's button.
        TextView cancel = (TextView) alert.getChildAt(alert.getChildCount() - 1);
        assertEquals(page.getString(R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        // Cancel only hides the alert; the page stays, and the next login click shows the alert
        // again.
        assertEquals(View.GONE, page.privacyAlert.getVisibility());
        assertFalse(page.isFinishing());

        page.loginButton.performClick();
        // The alert's button counts as agreeing, so the token goes to Dart as a checked login
        // would send it, and the page closes.
        page.privacyAlertButton.performClick();
        assertTrue(dart.awaitReceived("sendTokenResult").contains(", 600000, "));
        assertTrue(page.isFinishing());
    }

    @Test
    public void privacyLinkOpensTheWebPageThroughTheProtocolAction() {
        AuthPageActivity page = dart.openPage(AuthDart.config());
        // The agreement text is the second child beside the check box; its second clickable span
        // is the link the config fills from privacyTwoUrl.
        TextView privacy = (TextView) ((ViewGroup) page.checkBox.getParent()).getChildAt(1);
        ((Spanned) privacy.getText()).getSpans(0, privacy.length(), ClickableSpan.class)[1].onClick(privacy);

        Intent web = shadowOf(page).getNextStartedActivity();
        // The link leaves as an implicit intent with a url extra, and the last assertion checks
        // that the manifest resolves its action to CustomWebViewActivity.
        assertEquals("cn.cj.flutter_auth_sdk.protocolWeb", web.getAction());
        assertEquals("https://example.com/two", web.getStringExtra("url"));
        assertEquals(CustomWebViewActivity.class.getName(),
                page.getPackageManager().resolveActivity(web, 0).activityInfo.name);
    }

    @Test
    public void pageWithoutUiConfigOpensAndTakesACheckBoxEventWithoutPayload() throws Exception {
        PhoneNumberAuthHelper helper = PhoneNumberAuthHelper.getInstance(dart.host.activity, null);
        // A null UiConfig makes applyConfig set up the page with no configuration at all; with no
        // openAuthPage call, the page below is built without an intent.
        new AuthUiConfigurator(dart.host.activity, helper, dart.plugin.flutterApi, null).applyConfig();
        AuthPageActivity page = Robolectric.buildActivity(AuthPageActivity.class).setup().get(); // the overlay
        // The helper keeps its click listener in a private field, so reflection lets the test call
        // it as the SDK would.
        Field listener = PhoneNumberAuthHelper.class.getDeclaredField("uiClickListener");
        listener.setAccessible(true);
        ((AuthUIControlClickListener) listener.get(helper)).onClick(PhoneNumberAuthHelper.UI_CHECK_BOX, page, ""); // as the SDK
        page.findViewById(R.id.close_button).performClick();
        // The event must neither throw nor close the page, and the close button must still work
        // afterwards.
        assertTrue(page.isFinishing());
    }
}

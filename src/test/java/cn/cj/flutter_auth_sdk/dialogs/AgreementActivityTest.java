/*
 * Checks the result code of each AgreementActivity button and the two links in its text. open sets
 * the static ProtocolUrls first, because the activity builds its links from them when it is
 * created. resultAfterClicking builds a fresh activity for every button, so each click lands on an
 * activity that has not yet finished.
 */
package cn.cj.flutter_auth_sdk.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import cn.cj.flutter_auth_sdk.R;
import cn.cj.flutter_auth_sdk.configs.CustomWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ProtocolUrls;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    private static AgreementActivity open() {
        ProtocolUrls.serviceUrl = "https://example.com/service";
        ProtocolUrls.privacyUrl = "https://example.com/privacy";
        return Robolectric.buildActivity(AgreementActivity.class).setup().get();
    }

    private static int resultAfterClicking(int viewId) {
        AgreementActivity activity = open();
        activity.findViewById(viewId).performClick();
        assertTrue(activity.isFinishing());
        // The result code is read from the shadow after the click has finished the activity.
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void agreeGivesOkRejectAndCloseCancel() {
        assertEquals(Activity.RESULT_OK, resultAfterClicking(R.id.btn_login));
        assertEquals(Activity.RESULT_CANCELED, resultAfterClicking(R.id.tv_later));
        assertEquals(Activity.RESULT_CANCELED, resultAfterClicking(R.id.btn_close));
    }

    @Test
    public void eachLinkOpensTheWebPageWithItsUrlAndTitle() {
        AgreementActivity activity = open();
        TextView content = activity.findViewById(R.id.agreement_content);
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // There are exactly two spans, service first and privacy second, the same order as the
        // expected table.
        assertEquals(2, links.length);
        String[][] expected = {{"https://example.com/service", "用户服务协议"}, {"https://example.com/privacy", "隐私政策"}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(content);
            Intent web = shadowOf(activity).getNextStartedActivity();
            // Unlike the login page's link, these intents name CustomWebViewActivity directly and
            // add a name extra for its title.
            assertEquals(CustomWebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(expected[i][0], web.getStringExtra("url"));
            assertEquals(expected[i][1], web.getStringExtra("name"));
        }
    }
}

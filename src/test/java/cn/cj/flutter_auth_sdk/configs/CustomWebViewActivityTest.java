/*
 * Starts CustomWebViewActivity with the action and the url and name extras that the login page and
 * AgreementActivity send, then checks that the title shows name and that the web view loads url.
 */
package cn.cj.flutter_auth_sdk.configs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.cj.flutter_auth_sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomWebViewActivityTest {

    @Test
    public void showsThePageAtUrlUnderTheTitle() {
        Intent intent = new Intent("cn.cj.flutter_auth_sdk.protocolWeb")
                .putExtra("url", "https://example.com/privacy").putExtra("name", "隐私政策");
        CustomWebViewActivity activity = Robolectric.buildActivity(CustomWebViewActivity.class, intent).setup().get();
        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.web_title)).getText().toString());
        WebView webView = activity.findViewById(R.id.web_view);
        // The Robolectric shadow records the last address passed to the web view.
        assertEquals("https://example.com/privacy", shadowOf(webView).getLastLoadedUrl());
    }
}

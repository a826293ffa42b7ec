/*
 * Shows a web page under a title bar, taking the title text from the intent's "name" extra and the
 * address to load from its "url" extra.
 */
package cn.cj.flutter_auth_sdk.configs;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.cj.flutter_auth_sdk.R;

/**
 * 协议网页：extra "name" 为标题，extra "url" 为网址。Opened by AgreementActivity's links and by
 * the login page's protocol action "cn.cj.flutter_auth_sdk.protocolWeb".
 */
public class CustomWebViewActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain web_title and web_view, or findViewById returns null and the
        // calls below throw.
        setContentView(R.layout.activity_custom_web_view);
        TextView title = findViewById(R.id.web_title);
        title.setText(getIntent().getStringExtra("name"));
        WebView webView = findViewById(R.id.web_view);
        // Links inside the page open here, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}

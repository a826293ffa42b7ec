/*
 * Shows a dialog-styled consent screen whose text ends with two clickable agreement titles.
 * Tapping a title opens CustomWebViewActivity with that title, stripped of 《》 marks, and its URL
 * from ProtocolUrls. The agree button sets RESULT_OK and finishes. The later text and the close
 * button only finish, so the caller sees RESULT_CANCELED. The font scale comes from the plugin's
 * static value and is applied in attachBaseContext. The button and link colors follow
 * AuthUiConfigurator's primary color when one is set.
 */
package cn.cj.flutter_auth_sdk.dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.cj.flutter_auth_sdk.FlutterAuthSdkPlugin;
import cn.cj.flutter_auth_sdk.configs.CustomWebViewActivity;

import unnamed.AuthUiConfigurator;
import unnamed.ProtocolUrls;
import androidx.annotation.NonNull;
import cn.cj.flutter_auth_sdk.R;
import unnamed.ScreenUtils;

/**
 * 协议确认页，点击同意后以 RESULT_OK 结束。
 */
public class AgreementActivity extends AppCompatActivity {
    /**
     * Keys filled by createIntent. onCreate does not read them and takes the URLs from
     * ProtocolUrls instead.
     */
    public static final String SERVICE_URL_EXTRA = "protocol_web_service_url";
    public static final String PRIVACY_URL_EXTRA = "protocol_web_privacy_url";

    /**
     * Builds the launch intent. Start it for a result to learn whether the user tapped agree.
     */
    public static Intent createIntent(AppCompatActivity activity, String serviceUrl, String privacyUrl) {
        Intent starter = new Intent(activity, AgreementActivity.class);
        starter.putExtra(SERVICE_URL_EXTRA, serviceUrl);
        starter.putExtra(PRIVACY_URL_EXTRA, privacyUrl);
        return starter;
    }

    private void onAgreeClicked(View v) {
        setResult(RESULT_OK);
        finish();
    }

    private void onRejectClicked(View v) {
        finish();
    }

    private void onCloseClicked(View v) {
        finish();
    }

    /** 去掉中文书名号《》（前后及完整包裹） */
    public static String trimBookTitleMarks(String value) {
        // Null and empty input is returned unchanged. Other input is trimmed and loses at most one
        // leading 《 and one trailing 》, so marks inside remain: "《A》和《B》" becomes "A》和《B".
        if (value == null || value.isEmpty()) return value;
        String s = value.trim();
        if (s.startsWith("《")) s = s.substring(1);
        if (s.endsWith("》")) s = s.substring(0, s.length() - 1);
        return s;
    }

    /**
     * Override attachBaseContext of Activity
     */
    @Override
    public void attachBaseContext(Context newBase) {
        // Overwrites the font scale on the incoming context's configuration before super runs, so
        // sp text follows the scale the plugin captured from the host activity, or 1.0 if none was
        // attached.
        float fontScale = FlutterAuthSdkPlugin.getFontScale();
        Configuration configuration = newBase.getResources().getConfiguration();
        configuration.fontScale = fontScale;
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window carries the dialog background, and the content view is made transparent below
        // so only this drawable shows.
        getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);

        // 隐藏标题
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_agreement);

        View content = findViewById(android.R.id.content);
        content.setBackgroundResource(android.R.color.transparent);

        TextView tvTitle = this.findViewById(R.id.agreement_title);
        // Title and content are sized in dip, which ignores the font scale. Only the text sized
        // through ScreenUtils.setTextSizeSp follows it.
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        TextView tvServices = this.findViewById(R.id.agreement_content);
        tvServices.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // 使用 SpannableString 合并两行协议，实现可点击
        String prefix = "我已阅读并同意\n";
        String bookNameService = getString(R.string.service_agreement);
        String separator = "和";
        String bookNamePrivacy = getString(R.string.privacy_policy);

        // The text is the prefix, a newline, the service title, "和", then the privacy title. Each
        // title is located again by indexOf in linkAgreementText.
        String fullText = prefix + bookNameService + separator + bookNamePrivacy;
        SpannableString spannableString = new SpannableString(fullText);

        // These static values are set by the plugin before the auth page opens. The intent extras
        // are not used here.
        String serviceUrl = ProtocolUrls.serviceUrl;
        String privacyUrl = ProtocolUrls.privacyUrl;


        // Each call adds one span over the first occurrence of its title in fullText.
        linkAgreementText(spannableString, fullText, getString(R.string.service_agreement), serviceUrl);
        linkAgreementText(spannableString, fullText, getString(R.string.privacy_policy), privacyUrl);

        // 设置 SpannableString 到 TextView
        tvServices.setText(spannableString);
        // 必须设置 LinkMovementMethod，否则点击无效
        tvServices.setMovementMethod(LinkMovementMethod.getInstance());

        Button btnLogin = this.findViewById(R.id.btn_login);
        btnLogin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        //设置主题色
        Integer primaryColor = AuthUiConfigurator.getPrimaryColor();
        // Without a primary color, the button keeps the background from the layout.
        if (primaryColor != null) {
            btnLogin.setBackground(ScreenUtils.createDrawable(primaryColor));
        }
        View btnClose = this.findViewById(R.id.btn_close);
        View tvLater = this.findViewById(R.id.tv_later);
        // The instanceof check guards the cast. tvLater is still used as a plain View for its
        // click listener below.
        if (tvLater instanceof TextView) {
            TextView tv = (TextView) tvLater;
            tv.setTypeface(Typeface.DEFAULT);
            ScreenUtils.setTextSizeSp(tv, 14);
        }

        btnLogin.setOnClickListener(this::onAgreeClicked);
        tvLater.setOnClickListener(this::onRejectClicked);
        btnClose.setOnClickListener(this::onCloseClicked);
    }

    /**
     * 在协议文本中搜索指定的协议文本，并设置为可点击的 Span。
     *
     * @param spannableString 整个协议文本的 SpannableString
     * @param fullText        整个协议文本
     * @param linkText        需要链接化的文本
     * @param targetUrl       点击后打开的网址
     */
    public final void linkAgreementText(SpannableString spannableString, String fullText, String linkText, String targetUrl) {
        // indexOf returns the first match. Because the prefix "我已阅读并同意\n" is 8 characters, the
        // service title span normally starts at 8.
        int start = fullText.indexOf(linkText);
        int end = start + linkText.length();


        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing when text is inserted at either
        // edge.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // 打开网页 Activity 显示协议
                Intent intent = new Intent(AgreementActivity.this, CustomWebViewActivity.class);
                // The page gets the title without its book-title marks as its name and the URL
                // captured when the span was created.
                intent.putExtra("name", trimBookTitleMarks(linkText));
                intent.putExtra("url", targetUrl);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // 设置颜色为主题色，如果没有则用默认
                Integer color = AuthUiConfigurator.getPrimaryColor();
                if (color != null) {
                    ds.setColor(color);
                } else {
                    ds.setColor(getColor(R.color.link_color));
                }

                // 取消下划线
                ds.setUnderlineText(false);

                // 取消点击时背景变化（如果你想保留灰色效果，就不要设成透明）
                ds.bgColor = Color.TRANSPARENT;
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}

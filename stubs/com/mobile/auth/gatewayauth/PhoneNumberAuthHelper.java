// Stand-in for the phone-number sign-in SDK (a sign-in service that no registry here serves).
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The one-key login of the phone number on the SIM. The environment check and the pre-fetch
 * answer from the SIM state; getLoginToken opens AuthPageActivity, the login page with the
 * registered overlay and privacy views, and a login there issues a token. Answers go to the token
 * listener as TokenRet JSON on the main thread; user actions on the page go to the UI click
 * listener with the UI_* codes.
 */
public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;

    /** Token listener codes. */
    public static final String CODE_TOKEN = "600000";
    public static final String CODE_PAGE_STARTED = "600001";
    public static final String CODE_NO_SIM = "600007";
    public static final String CODE_ENV_AVAILABLE = "600024";

    /** UI click codes. */
    public static final String UI_BACK = "700000";
    public static final String UI_LOGIN_BUTTON = "700002";
    public static final String UI_CHECK_BOX = "700003";
    public static final String UI_PROTOCOL = "700004";
    public static final String UI_PRIVACY_ALERT_BACK = "700010";
    public static final String UI_PRIVACY_ALERT_CLOSE = "700011";

    static PhoneNumberAuthHelper instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Reporter reporter = new Reporter();
    private TokenResultListener tokenListener;
    private AuthUIControlClickListener uiClickListener;
    private ActivityResultListener activityResultListener;
    String sdkInfo;
    boolean dayLight = true;
    boolean userControlsCancel;
    boolean hideNavigationBar;
    AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    final List<AuthRegisterXmlConfig> xmlConfigs = new ArrayList<>();
    final Map<String, AuthRegisterViewConfig> privacyViews = new LinkedHashMap<>();
    AuthPageActivity page;

    private PhoneNumberAuthHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One helper for the application. */
    public static PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PhoneNumberAuthHelper(context);
        }
        instance.tokenListener = listener;
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.tokenListener = listener;
    }

    /** The app's key; the stand-in checks it with no server. */
    public void setAuthSDKInfo(String info) {
        this.sdkInfo = info;
    }

    /** Back and the alert's close only report their UI code; the app closes the pages. */
    public void userControlAuthPageCancel() {
        this.userControlsCancel = true;
    }

    /** The stand-in page has one (light) look. */
    public void setAuthPageUseDayLight(boolean dayLight) {
        this.dayLight = dayLight;
    }

    public void keepAllPageHideNavigationBar() {
        this.hideNavigationBar = true;
    }

    public Reporter getReporter() {
        return reporter;
    }

    /** CODE_ENV_AVAILABLE with a ready SIM, else CODE_NO_SIM. */
    public void checkEnvAvailable(int serviceType) {
        // Only the SIM state decides the answer here, and serviceType is ignored; the real SDK
        // also needs mobile data and asks the carrier's gateway.
        TokenRet ret = simReady()
                ? new TokenRet(CODE_ENV_AVAILABLE, "终端支持认证", vendorName(), UUID.randomUUID().toString(), null)
                : noSim();
        answer(ret);
    }

    /** Pre-fetches the number for the login page: the carrier's name with a ready SIM. */
    public void accelerateLoginPage(int timeout, PreLoginResultListener listener) {
        // The timeout is ignored, since the answer comes straight from the SIM state; the real SDK
        // fails the pre-fetch when the timeout runs out.
        boolean ready = simReady();
        String vendor = vendorName();
        mainHandler.post(() -> {
            if (ready) {
                listener.onTokenSuccess(vendor);
            } else {
                listener.onTokenFailed(CODE_NO_SIM, "未检测到可用的SIM卡");
            }
        });
    }

    /** Opens the login page (CODE_PAGE_STARTED); the token comes when the user logs in there. */
    public void getLoginToken(Context context, int timeout) {
        // The timeout is ignored here as well, and the page opens with no call to a carrier.
        if (!simReady()) {
            answer(noSim());
            return;
        }
        Intent intent = new Intent(context, AuthPageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        answer(new TokenRet(CODE_PAGE_STARTED, "唤起授权页成功", vendorName(), UUID.randomUUID().toString(), null));
    }

    /** The user's login on the page: a new token for the number on the SIM. */
    void login() {
        // The token is a random UUID made on the device, unlike the real SDK, whose token comes
        // from the service for the app's server to exchange for the number.
        answer(simReady()
                ? new TokenRet(CODE_TOKEN, "获取token成功", vendorName(), UUID.randomUUID().toString(), UUID.randomUUID().toString())
                : noSim());
    }

    public void quitLoginPage() {
        if (page != null) {
            page.finish();
            page = null;
        }
    }

    public void quitPrivacyPage() {
        if (page != null) {
            page.hidePrivacyAlert();
        }
    }

    public void hideLoginLoading() {
        if (page != null) {
            page.hideLoading();
        }
    }

    public boolean queryCheckBoxIsChecked() {
        return page != null && page.checked;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        this.uiClickListener = listener;
    }

    public void setActivityResultListener(ActivityResultListener listener) {
        this.activityResultListener = listener;
    }

    /** Opens a page of the app from the login page, for a result that goes to the listener. */
    public void openUserPage(Class<?> activityClass, int requestCode, int flags) {
        if (page != null) {
            page.startActivityForResult(new Intent(page, activityClass).addFlags(flags), requestCode);
        }
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfigs.clear();
    }

    /** The stand-in takes no views for the login page itself (only its layout), so none to remove. */
    public void removeAuthRegisterViewConfig() {
        // This only logs; the real SDK removes the views that were added to the login page.
        reporter.log("no login page views registered");
    }

    public void addPrivacyAuthRegistViewConfig(String name, AuthRegisterViewConfig config) {
        privacyViews.put(name, config);
    }

    public void removePrivacyAuthRegisterViewConfig() {
        privacyViews.clear();
    }

    /** The stand-in takes no layout for the privacy alert (only views), so none to remove. */
    public void removePrivacyRegisterXmlConfig() {
        reporter.log("no privacy alert layout registered");
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        this.uiConfig = config;
    }

    void onUiEvent(String code, String json) {
        reporter.log("ui event " + code + " " + json);
        if (uiClickListener != null) {
            uiClickListener.onClick(code, context, json);
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    private TokenRet noSim() {
        return new TokenRet(CODE_NO_SIM, "未检测到可用的SIM卡", null, UUID.randomUUID().toString(), null);
    }

    /** To the token listener of the moment it arrives, on the main thread. */
    private void answer(TokenRet ret) {
        String json = ret.toJson();
        reporter.log("answer " + json);
        mainHandler.post(() -> {
            TokenResultListener listener = tokenListener;
            if (listener == null) {
                return;
            }
            if (CODE_NO_SIM.equals(ret.getCode())) {
                listener.onTokenFailed(json);
            } else {
                listener.onTokenSuccess(json);
            }
        });
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private boolean simReady() {
        TelephonyManager tm = telephony();
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    private String vendorName() {
        TelephonyManager tm = telephony();
        return tm == null ? null : tm.getSimOperatorName();
    }

    /** The SDK's log, on when enabled. */
    public static class Reporter {
        private boolean loggerEnable;

        public void setLoggerEnable(boolean enable) {
            this.loggerEnable = enable;
        }

        void log(String message) {
            if (loggerEnable) {
                Log.d("PhoneNumberAuthHelper", message);
            }
        }
    }
}

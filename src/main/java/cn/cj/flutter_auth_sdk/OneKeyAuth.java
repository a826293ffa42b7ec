/*
 * Drives a one-tap phone-number login through PhoneNumberAuthHelper as a state machine kept in
 * public flags. initAuthHelper builds the token listener, configures the helper and starts an
 * environment check with a main-thread timeout. openAuthPage stores the caller's result callback
 * and, by the flags, either requests a login token at once, waits by setting pendingLogin, or
 * answers false. The listener callbacks and onEnvCheckTimeout later settle the waiting request: a
 * non-empty token answers true and forwards the full result through messageSink, while failures
 * answer false. Every path that answers resultCallback also clears or replaces it, so each caller
 * is answered once.
 */
package cn.cj.flutter_auth_sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import java.util.Collections;

import unnamed.AuthUiConfigurator;
import unnamed.BaseConfigurator;
import unnamed.TokenResultReply;

public class OneKeyAuth {
    public static final String LOG_TAG = "ALiOneKeyAuth";
    /**
     * Delay before onEnvCheckTimeout runs; both listener callbacks cancel it, so it only fires
     * when the SDK reports nothing in time.
     */
    public static final long TIMEOUT_MS = 5000L;

    public PhoneNumberAuthHelper authHelper;
    public TokenResultListener tokenListener;
    /**
     * Set by initAuthHelper once authHelper exists and cleared by release; while it is false,
     * openAuthPage initialises the helper again.
     */
    public boolean sdkReady = false;
    /**
     * envAvailable, envChecking and envFailed pick openAuthPage's branch; they are changed by the
     * listener, onEnvCheckTimeout, handlePreCheckFailed, initAuthHelper and release.
     */
    public boolean envAvailable = false;
    public boolean envChecking = false;
    /**
     * Records whether the latest accelerateLoginPage call reported success.
     */
    public boolean preloadActive = false;
    public Messages.UiConfig config;
    public BaseConfigurator pageController;
    /**
     * The pending answer for the latest openAuthPage caller; null once answered.
     */
    public Messages.Result<Boolean> resultCallback;
    public Messages.AuthCallback messageSink;
    /**
     * Lets ensurePageController build and apply the UI configurator once until release clears it.
     */
    public boolean pageCreated = false;
    /**
     * Marks a login requested before the environment was known; the check's success path and
     * onEnvCheckTimeout consume it by calling getLoginToken.
     */
    public boolean pendingLogin = false;
    public Activity activity;
    public boolean envFailed = false;

    /**
     * Timeouts are posted to the main looper, so onEnvCheckTimeout runs on the main thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Runnable timeoutTask = null;
    public long startTime = 0L; // for performance monitoring

    public OneKeyAuth() {}

    // Called when env check times out
    private void onEnvCheckTimeout() {
        // Clearing envChecking first means a later openAuthPage takes the envAvailable or
        // envFailed branch instead of waiting again.
        this.envChecking = false;
        // 检测逻辑：如果Activity未初始化或SIM卡不可用，视为失败
        if (this.activity == null || !isSimCardAvailable(this.activity)) {
            this.envFailed = true;
            this.pendingLogin = false;
            if (this.resultCallback != null) {
                this.resultCallback.success(Boolean.FALSE);
                this.resultCallback = null;
            }
        } else {
            // 若SIM可用，标记可用并在需要时继续取号
            this.envAvailable = true;
            this.envFailed = false;
            if (this.pendingLogin || this.resultCallback != null) {
                this.pendingLogin = false;
                ensurePageController();
                // No new timeout is scheduled for this request; the answer comes only through the
                // listener.
                this.authHelper.getLoginToken(this.activity, 5000);
            }
        }
    }

    /**
     * Branches in order: helper missing, environment available, check running, earlier failure,
     * first check. Example: a call while envChecking is true only sets pendingLogin, and the later
     * success result for code 600024 calls getLoginToken.
     */
    public void openAuthPage(@NonNull Messages.UiConfig config, @NonNull Messages.Result<Boolean> result, Messages.AuthCallback callback, Activity activeActivity) {
        long t0 = System.currentTimeMillis();
        this.config = config;
        // This replaces any earlier callback, so only the latest caller receives the answer. The
        // earlier one, if still waiting, is answered false.
        if (this.resultCallback != null) {
            this.resultCallback.success(Boolean.FALSE);
        }
        this.resultCallback = result;
        this.messageSink = callback;
        this.activity = activeActivity;
        // initAuthHelper starts the check and its timeout; pendingLogin lets either outcome
        // continue to the token request, unless its own SIM check answers false first.
        if (!this.sdkReady || this.authHelper == null) {
            // ensure env check scheduled
            this.pendingLogin = true;
            initAuthHelper(this.activity);
            return;
        }
        if (this.envAvailable) {
            long elapsed = System.currentTimeMillis() - t0;
            // env ready, go straight to page
            Log.d(LOG_TAG, "openAuthPageIfCan: env available, launching auth page directly (took " + elapsed + "ms)");
            // Registers tokenListener again before requesting, so this request's result reaches
            // this object's listener.
            this.authHelper.setAuthListener(this.tokenListener);
            ensurePageController();
            this.authHelper.getLoginToken(this.activity, 5000);
            return;
        }
        if (this.envChecking) {
            // env checking, wait until success then auto-start
            this.pendingLogin = true;
            return;
        }
        if (this.envFailed) {
            // 若本次调用时SIM不可用，直接返回false，不重复检测
            if (!isSimCardAvailable(activeActivity)) {
                handlePreCheckFailed("SIM卡不可用");
                return;
            }
            // SIM可用 → 回到检测状态并继续
            this.envFailed = false;
            this.envChecking = true;
            this.pendingLogin = true;
            this.authHelper.setAuthListener(this.tokenListener);
            this.startTime = System.currentTimeMillis();
            this.authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
            // 5秒后仍无检测结果则按超时处理
            scheduleTimeout();
            return;
        }
        // 首次检测：先判定SIM可用性
        if (!isSimCardAvailable(activeActivity)) {
            handlePreCheckFailed("SIM卡不可用");
            return;
        }
        // 开始检测
        this.envChecking = true;
        this.pendingLogin = true;
        this.authHelper.setAuthListener(this.tokenListener);
        this.startTime = System.currentTimeMillis();
        this.authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
        // 5秒后仍无检测结果则按超时处理
        scheduleTimeout();
    }
    
    /**
     * Returns true for every input; null returns early without logging, and the switch only picks
     * the log text. onTokenFailed just logs the result.
     */
    public final boolean shouldImmediateFallback(String resultCode) {
        if (resultCode == null) return true;

        // Every code leads to a fallback; known critical codes are only logged differently.
        switch (resultCode) {
            case "600002":
            case "600005":
            case "600007":
            case "600008":
            case "600009":
            case "600011":
            case "600012":
            case "600013":
            case "600014":
            case "600015":
            case "600021":
                Log.d(LOG_TAG, "shouldImmediateFallback: critical error " + resultCode + ", recommend immediate fallback to SMS login");
                return true;
            default:
                // For unknown errors, default to showing fallback for better UX
                Log.d(LOG_TAG, "shouldImmediateFallback: unknown error " + resultCode + ", recommend fallback for better UX");
                return true;
        }
    }

    public final void scheduleTimeout() {
        // Cancelling first keeps at most one timeout pending, so starting a check again does not
        // run onEnvCheckTimeout twice.
        cancelTimeout();
        timeoutTask = () -> onEnvCheckTimeout();
        // 这里使用5秒
        mainHandler.postDelayed(timeoutTask, TIMEOUT_MS);
    }

    public final void cancelTimeout() {
        // Does nothing when nothing is scheduled, so both listener callbacks can call it on every
        // result.
        if (timeoutTask != null) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * config, activity and messageSink are left as they are. A callback that is still waiting is
     * answered false.
     */
    public void release() {
        cancelTimeout();
        if (this.resultCallback != null) {
            this.resultCallback.success(Boolean.FALSE);
            this.resultCallback = null;
        }
        if (this.authHelper != null) {
            this.authHelper.setAuthListener(null);
        }
        // With sdkReady false afterwards, the next openAuthPage runs initAuthHelper again and
        // builds a new listener.
        this.authHelper = null;
        this.tokenListener = null;
        this.pageController = null;
        this.sdkReady = false;
        this.envAvailable = false;
        this.envChecking = false;
        this.envFailed = false;
        this.preloadActive = false;
        this.pageCreated = false;
        this.pendingLogin = false;
    }

    /**
     * Builds the listener first because getInstance takes it. this.config must already be set,
     * since setAuthSDKInfo reads it; openAuthPage and updateAndInit assign it before calling here.
     */
    public final void initAuthHelper(@NonNull Context context) {
        this.tokenListener = new TokenResultListener() {
            // A TokenRet parse failure goes to the catch, which answers false but leaves all state
            // flags unchanged.
            @Override
            public void onTokenFailed(String data) {
                cancelTimeout();
                Log.w(LOG_TAG, "onTokenFailed: " + data);
                try {
                    TokenRet tokenRet = TokenRet.fromJson(data);
                    String resultCode = tokenRet.getCode();
                    String msg = tokenRet.getMsg();
                    
                    // Check if this is env check failure or auth page error
                    if (OneKeyAuth.this.envChecking && !OneKeyAuth.this.envAvailable) {
                        // Env check failed - 进入短信登录
                        Log.w(LOG_TAG, "onTokenFailed: env check failed with code: " + resultCode + ", msg: " + msg);
                        OneKeyAuth.this.envChecking = false;
                        OneKeyAuth.this.envFailed = true;
                        // Clearing pendingLogin means the SDK's failure is final for this request;
                        // the next openAuthPage sees envFailed and checks the SIM again.
                        OneKeyAuth.this.pendingLogin = false;
                        
                        // Check if we should proceed with immediate fallback
                        boolean shouldFallback = shouldImmediateFallback(resultCode);
                        Log.w(LOG_TAG, "onTokenFailed: shouldImmediateFallback=" + shouldFallback + ", code=" + resultCode);
                        
                        if (OneKeyAuth.this.resultCallback != null) {
                            Log.w(LOG_TAG, "onTokenFailed: returning false to Flutter (env check failed), shouldFallback: " + shouldFallback);
                            OneKeyAuth.this.resultCallback.success(Boolean.FALSE);
                            OneKeyAuth.this.resultCallback = null;
                        }
                        if (OneKeyAuth.this.authHelper != null) {
                            OneKeyAuth.this.authHelper.hideLoginLoading();
                        }
                        
                        // The message is logged a second time unless the code is 700001.
                        if (!Collections.singletonList("700001").contains(resultCode)) {
                            Log.w(LOG_TAG, "onTokenFailed: " + msg);
                        }
                    } else {
                        // Auth page error - 进入短信登录
                        Log.w(LOG_TAG, "onTokenFailed: auth page error with code: " + resultCode + ", msg: " + msg);
                        // The environment flags stay as they were, so with envAvailable true the
                        // next openAuthPage requests a token directly again.
                        OneKeyAuth.this.pendingLogin = false;
                        if (OneKeyAuth.this.resultCallback != null) {
                            OneKeyAuth.this.resultCallback.success(Boolean.FALSE);
                            OneKeyAuth.this.resultCallback = null;
                        }
                        if (OneKeyAuth.this.authHelper != null) {
                            OneKeyAuth.this.authHelper.hideLoginLoading();
                        }
                    }
                } catch (Exception exception) {
                    if (OneKeyAuth.this.resultCallback != null) {
                        OneKeyAuth.this.resultCallback.success(Boolean.FALSE);
                        OneKeyAuth.this.resultCallback = null;
                    }
                    exception.fillInStackTrace();
                }
            }

            // Cases are checked in order: a non-empty token finishes the login whatever the code,
            // 600024 ends the environment check, 600001 only answers true, and any other code
            // answers false.
            @Override
            public void onTokenSuccess(String data) {
                cancelTimeout();
                try {
                    Log.d(LOG_TAG, "onTokenSuccess");
                    TokenRet tokenRet = TokenRet.fromJson(data);
                    String resultCode = tokenRet.getCode();
                    if (tokenRet.getToken() != null && !tokenRet.getToken().isEmpty()) {
                        if (OneKeyAuth.this.resultCallback != null) {
                            OneKeyAuth.this.resultCallback.success(Boolean.TRUE);
                            OneKeyAuth.this.resultCallback = null;
                        }
                        // The page is closed even when no caller is waiting; messageSink receives
                        // every TokenRet field along with a TokenResultReply holding authHelper.
                        OneKeyAuth.this.authHelper.quitLoginPage();
                        OneKeyAuth.this.messageSink.sendTokenResult(
                                new Messages.TokenResult.Builder().setVendorName(tokenRet.getVendorName()).setCode(tokenRet.getCode()).setMsg(tokenRet.getMsg())
                                        .setCarrierFailedResultData(tokenRet.getCarrierFailedResultData()).setRequestId(tokenRet.getRequestId()).setRequestCode((long) tokenRet.getRequestCode()).setToken(tokenRet.getToken()).build(),
                                new TokenResultReply("tokenResult", OneKeyAuth.this.authHelper)
                        );
                    } else if ("600024".equals(resultCode)) {
                        // env check success
                        long elapsed = System.currentTimeMillis() - OneKeyAuth.this.startTime;
                        Log.d(LOG_TAG, "onTokenSuccess: env check success (took " + elapsed + "ms), starting accelerate");
                        
                        // 环境已可用时只重新预取号
                        if (OneKeyAuth.this.envAvailable) {
                            // This branch returns before pendingLogin is checked, so a repeated
                            // check result never requests a token here.
                            OneKeyAuth.this.authHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
                                @Override
                                public void onTokenFailed(String code, String message) {
                                    Log.e(LOG_TAG, "预取号失败(late)：" + code + ", " + message);
                                    OneKeyAuth.this.preloadActive = false;
                                }
                                @Override
                                public void onTokenSuccess(String vendor) {
                                    Log.d(LOG_TAG, "预取号成功(late): " + vendor);
                                    OneKeyAuth.this.preloadActive = true;
                                }
                            });
                            return;
                        }
                        // Marking the environment available before pre-dialing lets an
                        // openAuthPage arriving meanwhile go straight to getLoginToken.
                        OneKeyAuth.this.envAvailable = true;
                        OneKeyAuth.this.envChecking = false;
                        // Accelerate login page (pre-dial).
                        OneKeyAuth.this.authHelper.accelerateLoginPage(5000, new PreLoginResultListener() {
                            @Override
                            public void onTokenFailed(String code, String message) {
                                Log.e(LOG_TAG, "预取号失败：" + code + ", " + message);
                                OneKeyAuth.this.preloadActive = false;
                            }
                            @Override
                            public void onTokenSuccess(String vendor) {
                                long total = System.currentTimeMillis() - OneKeyAuth.this.startTime;
                                Log.d(LOG_TAG, "预取号成功: " + vendor + " (total " + total + "ms)");
                                OneKeyAuth.this.preloadActive = true;
                            }
                        });
                        // If a login was already requested earlier, start the token flow now
                        if (OneKeyAuth.this.pendingLogin || OneKeyAuth.this.resultCallback != null) {
                            OneKeyAuth.this.pendingLogin = false;
                            ensurePageController();
                            OneKeyAuth.this.authHelper.getLoginToken(OneKeyAuth.this.activity, 5000);
                        }
                    } else if ("600001".equals(resultCode)) {
                        // just respond true
                        if (OneKeyAuth.this.resultCallback != null) {
                            OneKeyAuth.this.resultCallback.success(Boolean.TRUE);
                            OneKeyAuth.this.resultCallback = null;
                        }
                    } else {
                        // Codes not handled above are answered false, and the flags stay
                        // unchanged.
                        Log.w(LOG_TAG, "onTokenSuccess unknown code：" + resultCode);
                        if (OneKeyAuth.this.resultCallback != null) {
                            OneKeyAuth.this.resultCallback.success(Boolean.FALSE);
                            OneKeyAuth.this.resultCallback = null;
                        }
                    }
                } catch (Exception exception) {
                    if (OneKeyAuth.this.resultCallback != null) {
                        OneKeyAuth.this.resultCallback.success(Boolean.FALSE);
                        OneKeyAuth.this.resultCallback = null;
                    }
                    exception.fillInStackTrace();
                }
            }
        };
        this.authHelper = PhoneNumberAuthHelper.getInstance(context, this.tokenListener);
        this.authHelper.setAuthSDKInfo(this.config.getAuthSdkInfo());
        this.sdkReady = true;
        this.authHelper.userControlAuthPageCancel();
        // 关闭日间模式
        this.authHelper.setAuthPageUseDayLight(false);
        this.authHelper.keepAllPageHideNavigationBar();
        this.authHelper.getReporter().setLoggerEnable(true);
        // envChecking is set before the SIM check so that a SIM failure can clear it again.
        this.envChecking = true;
        this.startTime = System.currentTimeMillis();
        // Even after this early false, the environment check and timeout below still run, and
        // their result can still set envAvailable.
        if (!isSimCardAvailable(context)) {
            // 立即返回失败，若已有回调
            this.envFailed = true;
            this.envChecking = false;
            this.pendingLogin = false;
            if (this.resultCallback != null) {
                this.resultCallback.success(Boolean.FALSE);
                this.resultCallback = null;
            }
        }
        this.authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
        scheduleTimeout();
    }

    /**
     * Returns without effect when the page is already built or when the helper or activity is
     * missing; pageCreated then stays false, so a later call tries again.
     */
    public final void ensurePageController() {
        if (this.pageCreated || this.authHelper == null || this.activity == null) {
            return;
        }
        this.pageController = new AuthUiConfigurator(this.activity, this.authHelper, this.messageSink, this.config);
        this.pageController.applyConfig();
        this.pageCreated = true;
    }

    /**
     * Puts the object in the failed state without starting any check or timeout, and always
     * returns true.
     */
    public final boolean handlePreCheckFailed(String reason) {
        Log.w(LOG_TAG, "handlePreCheckFailed: " + reason + ", returning false immediately");
        this.envChecking = false;
        this.envFailed = true;
        this.pendingLogin = false;
        if (this.resultCallback != null) {
            this.resultCallback.success(Boolean.FALSE);
            this.resultCallback = null;
        }
        return true;
    }
    
    /**
     * A null messageSink or activity keeps the stored one; with no activity at all nothing is
     * initialised. Each call that has an activity reruns initAuthHelper, which starts another
     * environment check.
     */
    public void updateAndInit(@NonNull Messages.UiConfig config, @Nullable Messages.AuthCallback messageSink, @Nullable Activity activity) {
        this.config = config;
        if (messageSink != null) {
            this.messageSink = messageSink;
        }
        if (activity != null) {
            this.activity = activity;
        }
        if (this.activity == null) {
            return;
        }
        initAuthHelper(this.activity);
    }

    /**
     * Any other state counts as available, for example SIM_STATE_PIN_REQUIRED returns true. A
     * missing TelephonyManager or any exception also yields true, so only a reported bad state
     * stops the login.
     */
    public final boolean isSimCardAvailable(@NonNull Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) return true; // if null, don't block
            int simState = tm.getSimState();
            Log.d(LOG_TAG, "isSimCardAvailable: simState=" + simState);
            // UNKNOWN, ABSENT and CARD_IO_ERROR count as unavailable
            return !(simState == TelephonyManager.SIM_STATE_UNKNOWN
                    || simState == TelephonyManager.SIM_STATE_ABSENT
                    || simState == TelephonyManager.SIM_STATE_CARD_IO_ERROR);
        } catch (Exception e) {
            return true; // be permissive if cannot determine
        }
    }
}

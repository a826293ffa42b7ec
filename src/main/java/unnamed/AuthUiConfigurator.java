/*
 * Configures the phone-number login page and its privacy dialog on a PhoneNumberAuthHelper from a
 * Messages.UiConfig, and sends the page's clicks back to a Messages.AuthCallback. The constructor
 * seeds default offsets, colors and text sizes and builds an image cache, a bounded thread pool
 * and a downloader. applyConfig then overrides those defaults from uiConfig, derives each
 * on-screen position from the screen size, and registers a custom overlay layout, a cancel view
 * and the full AuthUIConfig. Overlay clicks may go through checkAgreementThenClick, which opens an
 * agreement screen when the checkbox is unchecked, before reportAuthItemClick invokes the
 * callback.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.cj.flutter_auth_sdk.FlutterAuthSdkPlugin;
import cn.cj.flutter_auth_sdk.Messages;
import cn.cj.flutter_auth_sdk.R;
import cn.cj.flutter_auth_sdk.dialogs.AgreementActivity;

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.CustomInterface;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.nirvana.tools.core.AppUtils;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthUiConfigurator extends BaseConfigurator {
    public static final String CONFIG_TAG = "CustomPicConfig";
    /**
     * Shared by all instances and read through getPrimaryColor; it stays null until some
     * applyConfig call parses uiConfig's primary color, and then keeps the last successfully
     * parsed value even if a later string fails to parse.
     */
    public static Integer primaryColor;
    /**
     * Instance accent color, used as the checked privacy-link color and the alert content color;
     * it starts from R.color.primary in applyConfig and is replaced by the parsed primary color
     * when parsing succeeds.
     */
    public int primaryColorValue; // app隐私协议勾选按钮色值
    // 注册后页面close按钮样式
    public Drawable closeDrawable;
    // 基础页面背景图样
    public Drawable pageBackground;
    // 切换登录或注册页按钮样式
    public Drawable backDrawable;
    // 校验验证码页按钮样式
    public Drawable logBtnBackground;
    // app隐私协议勾选按钮样式
    public Drawable uncheckedImage;
    public Drawable checkedImage;
    public Drawable alertBtnBackground;
    public Drawable logoDrawable;
    public Messages.UiConfig uiConfig;
    public Messages.AuthCallback authCallback;
    @Nullable
    public String otherTitle;
    public List<Messages.AuthItem> otherAuthItems;
    /**
     * Alert button width in dp. applyConfig replaces the 120 default with the screen width minus
     * 120 dp, and buildCancelDialogView reads it, so building that view before applyConfig runs
     * gives a 120-dp view.
     */
    public int btnWidth = 120;

    /**
     * buttonHeight sizes both the privacy alert button and the cancel view; the two margins only
     * position the cancel view.
     */
    public final int buttonHeight = 44;
    public final int horizontalMargin = 16;
    public final int verticalMargin = 8;

    // 各元素相对屏幕顶部的偏移量
    public float logoOffset;
    /**
     * These offsets are dp gaps on an 812-dp-tall reference screen. applyConfig scales each one by
     * screenHeightDpi / 812 and adds it to the position of the element above, so only the logo's
     * offset is measured from the top of the screen.
     */
    public float numFieldOffset;
    public float sloganOffset;
    public float logBtnOffset;
    public float privacyOffset;
    // 文字色值与字体大小
    public int sloganColor;
    /**
     * Sizes here are dp values handed to the SDK's ...SizeDp setters in applyConfig.
     */
    public int sloganSize;
    public int numberColor;
    public int numberSize;
    public int logBtnTextColor;
    public int logBtnTextSize;

    // 图片缓存
    public ImageCache imageLoader;
    // 图片下载器
    public ImageDownloader imageDownloader;
    // 线程池
    public ExecutorService executor;


    /**
     * Only seeds defaults and helpers; nothing reaches the helper until applyConfig runs. The pool
     * has a fixed size equal to the processor count, a 10-slot queue and a caller-runs policy:
     * once every thread is busy and the queue is full, the submitting thread runs the task itself
     * instead of having it rejected. The downloader is given this same pool.
     */
    public AuthUiConfigurator(
            Activity activity,
            PhoneNumberAuthHelper phoneNumberAuthHelper,
            Messages.AuthCallback authCallback,
            Messages.UiConfig uiConfig) {
        super(activity, phoneNumberAuthHelper);
        // 默认偏移量
        logoOffset = 156.0F;
        numFieldOffset = 72.0F;
        sloganOffset = 14.0F;
        logBtnOffset = 70.0F;
        privacyOffset = 18.0F;
        // 默认色值与字体大小
        sloganColor = Color.parseColor("#999999");
        sloganSize = 12;
        numberColor = Color.parseColor("#FF3D3D3D");
        numberSize = 24;
        logBtnTextColor = ResourceUtils.getColor(context, R.color.login_button_text);
        logBtnTextSize = context.getResources().getInteger(R.integer.login_button_text_size);
        // 初始化图片缓存
        imageLoader = new ImageCache(activity.getApplication());
        // 初始化线程池
        executor = new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(), Runtime.getRuntime().availableProcessors(), 0L, TimeUnit.SECONDS, new ArrayBlockingQueue(10), new ThreadPoolExecutor.CallerRunsPolicy());
        // 图片下载器
        imageDownloader = new ImageDownloader(imageLoader, (ThreadPoolExecutor) executor, activity, "imagePath", "background_image2.png");
        // 设定回调函数
        this.authCallback = authCallback;
        // 设定UI设置信息
        this.uiConfig = uiConfig;
    }

    /**
     * The order of steps matters: btnWidth is computed before buildCancelDialogView is called
     * further down, and each vertical position is built from the one above it, so moving a step
     * changes the layout.
     */
    @Override
    public void applyConfig() {

        // 处理UI界面事件回调
        authHelper.setUIClickListener((code, context, jsonString) -> {
            // Every UI event from the page goes to onUiEvent; the lambda's context parameter
            // shadows the context field.
            onUiEvent(code, context, jsonString);
        });

        // 移除旧的自定义配置
        authHelper.removeAuthRegisterXmlConfig();
        // Together with the line above, this clears the custom XML and view registrations for both
        // the login page and the privacy page before this call adds new ones.
        authHelper.removeAuthRegisterViewConfig();
        authHelper.removePrivacyAuthRegisterViewConfig();
        authHelper.removePrivacyRegisterXmlConfig();

        // Sensor portrait is the default; BEHIND is used instead only on API level 26.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (Build.VERSION.SDK_INT == 26) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }


        String pkgName = AppUtils.getPackageName(context);


        // Screen size is converted to dp because all layout math below is in dp. Widths are scaled
        // against a 375-dp reference width and heights against an 812-dp reference height.
        int screenWidth = ScreenUtils.getScreenWidth(context);
        int screenWidthDpi = ScreenUtils.pxToDp(context, screenWidth);
        int screenHeight = ScreenUtils.getScreenHeight(context);
        int screenHeightDpi = ScreenUtils.pxToDp(context, screenHeight);
        //弹窗宽度
        int alertWidth = screenWidthDpi - 20 * 4;
        // 按钮宽度
        btnWidth = alertWidth - 2 * 20;

        // 软件logo
        float logoWidthRatio = 208f;
        // The logo's size on the 375-dp reference screen; a logo config from uiConfig replaces
        // both values.
        float logoHeightRatio = 70f;

        // 默认色值
        String primaryColor = null;

        int phoneNumberColor;
        int phoneNumberSize;
        int sloganTextColor;
        int sloganTextSize;

        // When uiConfig is null this whole block is skipped. The drawable fields then keep their
        // previous values (null on a fresh instance), primaryColorValue keeps its previous value
        // (0 at first), and the constructor's offsets, colors and sizes are used unchanged.
        if (uiConfig != null) {
            // 颜色设定
            primaryColor = uiConfig.getPrimaryColor();
            // Resource defaults are loaded first, so a missing or unparsable primary color still
            // leaves a button background and an accent color.
            alertBtnBackground = ResourceUtils.getDrawable(context, R.drawable.alert_button_background);
            primaryColorValue = context.getResources().getColor(R.color.primary, null);

            if (primaryColor != null) {
                try {
                    // The local String primaryColor shadows the static field, hence the
                    // class-qualified name. If Color.parseColor throws, the exception is swallowed
                    // and the resource defaults from just above remain.
                    AuthUiConfigurator.primaryColor = android.graphics.Color.parseColor(primaryColor);
                    primaryColorValue = AuthUiConfigurator.primaryColor;
                    alertBtnBackground = ScreenUtils.createColorDrawable(primaryColorValue);
                } catch (Exception e) {
                }
            }

            // logo偏移量
            Double logoOffsetY = uiConfig.getLogoOffsetY();
            if (logoOffsetY != null) {
                // Each offset override drops its fraction through intValue and is capped from
                // above only: 200.7 becomes 160, 99.9 becomes 99, and negative values pass through
                // unchanged.
                this.logoOffset = Math.min(logoOffsetY.intValue(), 160);
            }

            // 手机号码偏移量
            Double numFieldOffsetY = uiConfig.getNumFieldOffsetY();
            if (numFieldOffsetY != null) {
                // The cap is 140 here; the slogan and privacy offsets below are capped at 40 and
                // the login button offset at 100.
                this.numFieldOffset = Math.min(numFieldOffsetY.intValue(), 140);
            }

            // 第三方提示偏移量
            Double sloganOffsetY = uiConfig.getSloganOffsetY();
            if (sloganOffsetY != null) {
                this.sloganOffset = Math.min(sloganOffsetY.intValue(), 40);
            }

            // 校验码按钮偏移量
            Double loginBtnOffsetY = uiConfig.getLogBtnOffsetY();
            if (loginBtnOffsetY != null) {
                this.logBtnOffset = Math.min(loginBtnOffsetY.intValue(), 100);
            }

            // 软件协议偏移量
            Double appPrivacyOffsetY = uiConfig.getPrivacyOffsetY();
            if (appPrivacyOffsetY != null) {
                this.privacyOffset = Math.min(appPrivacyOffsetY.intValue(), 40);
            }

            // 第三方提示色值
            String sloganTextColorStr = uiConfig.getSloganTextColor();
            // Color strings use Color.parseColor formats; a bad string throws
            // IllegalArgumentException, which is swallowed, so the default color stays.
            if (sloganTextColorStr != null) {
                try {
                    this.sloganColor = android.graphics.Color.parseColor(sloganTextColorStr);
                } catch (Exception e) {
                }
            }

            // 第三方提示字体大小
            Double sloganTextSizeSp = uiConfig.getSloganTextSize();
            if (sloganTextSizeSp != null) {
                // Text size overrides are truncated and capped in the same way: 20 for the slogan,
                // 30 for the number and 40 for the login button text.
                this.sloganSize =
                        Math.min(sloganTextSizeSp.intValue(), 20);
            }

            // 手机号码色值
            String phoneNumberColorStr = uiConfig.getNumberColor();
            if (phoneNumberColorStr != null) {
                try {
                    this.numberColor =
                            android.graphics.Color.parseColor(phoneNumberColorStr);
                } catch (Exception e) {
                }
            }

            // 手机号码字体大小
            Double phoneNumberTextSizeSp = uiConfig.getNumberSize();
            if (phoneNumberTextSizeSp != null) {
                this.numberSize = Math.min(phoneNumberTextSizeSp.intValue(), 30);
            }

            // 校验按钮字体色值
            String loginBtnTextColorStr = uiConfig.getLogBtnTextColor();
            if (loginBtnTextColorStr != null) {
                try {
                    this.logBtnTextColor = android.graphics.Color
                            .parseColor(loginBtnTextColorStr);
                } catch (Exception e) {
                }
            }

            // 校验按钮字体大小
            Double loginBtnTextSizeSp = uiConfig.getLogBtnTextSize();
            if (loginBtnTextSizeSp != null) {
                this.logBtnTextSize = Math.min(loginBtnTextSizeSp.intValue(), 40);
            }

            // logo图样
            this.logoDrawable = ResourceUtils.getDrawable(context, R.drawable.logo);

            // logo图片
            Messages.ButtonConfig logoImg = uiConfig.getLogoImage();
            // A logo config replaces both the drawable and the reference size; its width and
            // height are unboxed directly, so both must be set whenever a logo config is given.
            if (logoImg != null) {
                String path = logoImg.getPath();
                logoDrawable = DrawableUtils.loadDrawable(context, path);
                // 宽高设定
                logoWidthRatio = logoImg.getWidth().intValue();
                logoHeightRatio = logoImg.getHeight().intValue();
            }

            // 第三方登录页关闭按钮
            Messages.ButtonConfig closeBtn = uiConfig.getCloseButton();
            // closeDrawable has no resource default. Without a close button config it keeps its
            // earlier value, and the overlay shows whatever that is.
            if (closeBtn != null) {
                String path = closeBtn.getPath();
                closeDrawable = DrawableUtils.loadDrawable(context, path);
            }

            // 基础页面背景
            String pageBackgroundPath = uiConfig.getPageBackground();
            pageBackground = ResourceUtils.getDrawable(context, R.drawable.page_background);
            // A null or empty path keeps the resource background; only a non-empty path replaces
            // it.
            if (!TextUtils.isEmpty(pageBackgroundPath)) {
                pageBackground = DrawableUtils.loadDrawable(context, pageBackgroundPath);
            }

            // 切换按钮样式
            Messages.ButtonConfig changeBtn = uiConfig
                    .getSwitchButton();
            // This drawable and the three that follow are first set to a resource default and
            // replaced only when the matching ButtonConfig is present; only the path of each
            // config is read.
            backDrawable = ResourceUtils.getDrawable(context, R.drawable.switch_button);
            if (changeBtn != null) {
                String path = changeBtn.getPath();
                backDrawable = DrawableUtils.loadDrawable(context, path);
            }

            // 验证码校验按钮背景
            Messages.ButtonConfig logBtnBackgroundPath = uiConfig
                    .getLogBtnBackground();
            logBtnBackground = ResourceUtils.getDrawable(context, R.drawable.login_button_background);
            if (logBtnBackgroundPath != null) {
                logBtnBackground = DrawableUtils.loadDrawable(context, logBtnBackgroundPath.getPath());
            }

            // 协议勾选框图片样式
            Messages.ButtonConfig uncheckedPath = uiConfig
                    .getUncheckedImage();
            uncheckedImage = ResourceUtils.getDrawable(context, R.drawable.checkbox_unchecked);
            if (uncheckedPath != null) {
                uncheckedImage = DrawableUtils.loadDrawable(context, uncheckedPath.getPath());
            }

            Messages.ButtonConfig checkedPath = uiConfig
                    .getCheckedImage();
            checkedImage = ResourceUtils.getDrawable(context, R.drawable.checkbox_checked);
            if (checkedPath != null) {
                checkedImage = DrawableUtils.loadDrawable(context, checkedPath.getPath());
            }

            // 其他登录方式标题及图标
            String otherTitleConfig = uiConfig.getOtherTitle();
            // An empty title is ignored, so a title set by an earlier call persists. The item
            // list, by contrast, is assigned even when it is null.
            if (!TextUtils.isEmpty(otherTitleConfig)) {
                otherTitle = otherTitleConfig;
            }
            otherAuthItems = uiConfig.getOtherAuthItems();

        }

        // Scales the logo from the 375-dp reference width and keeps its aspect ratio. On a 375 x
        // 812 dp screen with the defaults, logoWidth is 208, logoHeight is 70 / 208 * 208 = 70,
        // and logoOffsetY is 156 / 812 * 812 = 156.
        int logoWidth = (int) (((screenWidthDpi * logoWidthRatio) * 1f) / 375f);
        int logoHeight = (int) (((logoHeightRatio / logoWidthRatio) * logoWidth) / 1);
        // logo偏移量
        int logoOffsetY = (int) ((logoOffset * 1f) / 812f * screenHeightDpi);


        // 手机号码标题
        phoneNumberColor = this.numberColor;
        phoneNumberSize = this.numberSize;

        // 手机号码偏移量
        int numFieldOffsetY = (int) ((numFieldOffset * 1f) / 812f * screenHeightDpi) + logoOffsetY + logoHeight;

        // 第三方提示字体样式(运营商协议)
        sloganTextColor = this.sloganColor;
        // Positions stack on each other. Continuing the 375 x 812 example, the number field sits
        // at 72 + 156 + 70 = 298, the slogan at 14 + 298 + 35 = 347, and the login button at 70 +
        // 347 + 17 = 434 dp from the top.
        sloganTextSize = sloganSize;

        // slogan偏移量
        int sloganOffsetY = (int) ((sloganOffset * 1f) / 812f * screenHeightDpi) + numFieldOffsetY
                // 手机号到slogan的间距 35
                + 35;

        // 验证按钮偏移量
        int logBtnOffsetY = (int) ((logBtnOffset * 1f) / 812f * screenHeightDpi) + sloganOffsetY
                // slogan 间距 17
                + 17;

        // 校验按钮宽度
        int logBtnWidth = screenWidthDpi - 2 * 20;
        // 校验按钮高度
        int logBtnHeight = (int) (logBtnWidth * 0.14328358f);
        // 校验按钮文字
        String logBtnText = ResourceUtils.getString(context, R.string.login_button);

        // 软件隐私协议偏移量
        int privacyOffsetY = (int) ((logBtnOffsetY + logBtnHeight + 12 + logBtnHeight + privacyOffset));

        // In the lines above, the login button spans the screen minus 20 dp per side, and its
        // height is about 0.1433 of its width, near 48 dp for a 335-dp button. privacyOffsetY is
        // the button's top plus twice its height, plus 12 dp, plus privacyOffset, which is not
        // scaled to the screen height.
        int appPrivacyColor = ResourceUtils.getColor(context, R.color.privacy_text);

        // 添加自定义布局
        authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.auth_page_overlay, new AbstractPnsViewDelegate() {

                    private void quitLogin(View view) {
                        if (authHelper != null) {
                            authHelper.quitLoginPage();
                        }
                    }


                    // The switch button has no auth item, so it passes -1 and null, which
                    // reportAuthItemClick routes to the no-index callback once the agreement check
                    // passes.
                    private void backClicked(View view) {
                        checkAgreementThenClick(-1, null);
                    }

                    // Items whose checkAgreement flag is set go through the agreement check first;
                    // all other items report the click at once, whatever the checkbox state.
                    private void onAuthItemClicked(Messages.AuthItem authItem, int index, View view) {
                        if (authItem.getCheckAgreement()) {
                            checkAgreementThenClick(index, authItem);
                        } else {
                            reportAuthItemClick(index, authItem);
                        }
                    }

                    // Runs with the view inflated from auth_page_overlay. It adds the switch
                    // button, styles the other-login title, rebuilds the icon row and, when
                    // configured, adds the describe image. The ids overlay_container,
                    // close_button, other_login_title, other_login_items and describe_container
                    // are looked up in that view and used without null checks.
                    @Override
                    public void onViewCreated(View view) {
                        FrameLayout overlayContainer = view.findViewById(R.id.overlay_container);
                        // The close image shows closeDrawable; a null drawable leaves the image
                        // empty.
                        ImageView closeBtn = view.findViewById(R.id.close_button);

                        // 关闭按钮图片
                        closeBtn.setImageDrawable(closeDrawable);

                        // 关闭按钮事件
                        closeBtn.setOnClickListener(v -> quitLogin(v));

                        // 切换按钮
                        ImageView backLoginBtn = new ImageView(context);
                        backLoginBtn.setImageDrawable(backDrawable);
                        // The switch button is 10 dp narrower than the login button and just as
                        // tall. Its top is the login button's bottom plus 60 dp (12 + 48), with a
                        // fixed 25-dp left margin. Every value is converted from dp to pixels here
                        // because LayoutParams take pixels.
                        FrameLayout.LayoutParams backLoginLayoutParams = new FrameLayout.LayoutParams(ScreenUtils.dpToPx(context, logBtnWidth - 10), ScreenUtils.dpToPx(context, logBtnHeight));
                        backLoginLayoutParams.setMargins(ScreenUtils.dpToPx(context, 25f), ScreenUtils.dpToPx(context, logBtnOffsetY + logBtnHeight + 12 + 48), 0, 0);
                        backLoginBtn.setOnClickListener(v -> backClicked(v));
                        overlayContainer.addView(backLoginBtn, backLoginLayoutParams);

                        // 渲染其他登录方式
                        int otherLoginMargin = ScreenUtils.dpToPx(context, 8f);
                        int otherLoginContainerTop = ScreenUtils.dpToPx(context, 10f);
                        if (uiConfig != null) {
                            TextView smartLogin = view.findViewById(R.id.other_login_title);
                            String otherTitleTextColorStr = uiConfig.getOtherTitleTextColor();
                            if (otherTitleTextColorStr != null) {
                                try {
                                    smartLogin.setTextColor(android.graphics.Color.parseColor(otherTitleTextColorStr));
                                } catch (Exception e) {
                                }
                            }
                            // 其他登录方式标题字体大小
                            Double otherTitleTextSizeSp = uiConfig.getOtherTitleTextSize();
                            if (otherTitleTextSizeSp != null) {
                                // The one-argument setTextSize treats the value as sp.
                                smartLogin.setTextSize(otherTitleTextSizeSp.floatValue());
                            }

                            // 其他登录方式标题
                            if (getOtherTitle() != null) {
                                // A null title leaves the text that the layout already has.
                                smartLogin.setText(getOtherTitle());
                            }

                            // 其他登录方式图标之间的间距
                            Double authItemHorizontalMarginDp = uiConfig.getAuthItemSpacing();
                            if (authItemHorizontalMarginDp != null) {
                                otherLoginMargin = ScreenUtils.dpToPx(context, authItemHorizontalMarginDp.floatValue());
                            }
                            // 其他登录方式上间距
                            Double marginTopDp = uiConfig.getAuthItemMarginTop();
                            if (marginTopDp != null) {
                                otherLoginContainerTop = ScreenUtils.dpToPx(context, marginTopDp.floatValue());
                            }
                        }

                        LinearLayout otherLoginItems = view.findViewById(R.id.other_login_items);
                        ViewGroup.LayoutParams layoutParams = otherLoginItems.getLayoutParams();
                        // The top margin is applied only when the container's layout params
                        // support margins; otherwise it keeps its layout position.
                        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = otherLoginContainerTop;
                        }
                        // Existing children are removed first, so creating the view again rebuilds
                        // the row instead of appending to it.
                        otherLoginItems.removeAllViews();
                        if (getOtherAuthItems() != null && !getOtherAuthItems().isEmpty()) {
                            for (int index = 0; index < getOtherAuthItems().size(); index++) {
                                Messages.AuthItem item = getOtherAuthItems().get(index);

                                // 渲染图标
                                ImageView btn = new ImageView(activity);
                                // Each item's icon path, width and height are used directly; width
                                // and height are truncated to whole dp before conversion.
                                btn.setImageDrawable(DrawableUtils.loadDrawable(context, item.getIcon()));
                                // 设置宽高
                                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(context, item.getWidth().intValue()), ScreenUtils.dpToPx(context, item.getHeight().intValue()));
                                // 添加间距
                                if (index > 0) {
                                    // Only items after the first get a left margin, so spacing
                                    // falls between icons: three icons with 8-dp spacing have two
                                    // 8-dp gaps.
                                    layoutParam.leftMargin = otherLoginMargin;
                                }

                                // 按钮点击事件
                                int itemIndex = index;
                                btn.setOnClickListener(v -> onAuthItemClicked(item, itemIndex, v));
                                // 添加到视图
                                otherLoginItems.addView(btn, layoutParam);
                            }
                        }
                        // 其他登录方式说明图样
                        Messages.ButtonConfig describeBtn = uiConfig == null ? null : uiConfig.getDescribeImage();
                        // The describe image is scaled like the logo: its configured size is for
                        // the 375-dp reference width and the height keeps the ratio. For example,
                        // 300 x 60 on a 414-dp-wide screen becomes 331 x 66 dp before pixel
                        // conversion.
                        if (describeBtn != null) {
                            LinearLayout describeLinearLayout = view.findViewById(R.id.describe_container);
                            ImageView describeButton = new ImageView(activity);
                            describeButton.setScaleType(ImageView.ScaleType.FIT_XY);
                            describeButton.setImageDrawable(DrawableUtils.loadDrawable(context, describeBtn.getPath()));

                            // 其他登录方式说明图样宽高
                            float describeW = describeBtn.getWidth().longValue();
                            float describeH = describeBtn.getHeight().longValue();

                            int describeWidth = (int) ((screenWidthDpi * describeW * 1f) / 375f);
                            int describeHeight = (int) ((describeH / describeW) * describeWidth / 1f);

                            // 设置高度
                            LinearLayout.LayoutParams describeLayoutParams = new LinearLayout.LayoutParams(ScreenUtils.dpToPx(activity, describeWidth), ScreenUtils.dpToPx(activity, describeHeight));
                            describeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                            describeLayoutParams.topMargin = ScreenUtils.dpToPx(activity, 20f);
                            describeLinearLayout.addView(describeButton, describeLayoutParams);
                        }

                    }
                })
                .build());


        // 协议勾选弹窗弹框
        authHelper.addPrivacyAuthRegistViewConfig("cancel_dialog", new AuthRegisterViewConfig.Builder()
                .setView(buildCancelDialogView())
                .setRootViewId(2)
                .setCustomInterface(new CustomInterface() {
                    // Tapping the cancel view, registered under the key cancel_dialog with root
                    // view id 2, closes the privacy page.
                    @Override
                    public void onClick(Context context) {
                        authHelper.quitPrivacyPage();
                    }
                })
                .build());

        // The alert close image is bounded to 24 x 24 dp, the same as the close image size set
        // below; the null check covers a missing resource.
        Drawable cancelDrawable = ResourceUtils.getDrawable(context, R.drawable.alert_close);
        if (cancelDrawable != null) {
            cancelDrawable.setBounds(0, 0, ScreenUtils.dpToPx(context, 24), ScreenUtils.dpToPx(context, 24));
        }

        // Takes the values computed above: dp positions, drawables (which may be null when
        // uiConfig was null), primaryColorValue for the checked privacy color and the alert
        // content color, and alertWidth and btnWidth for the alert. The privacy URLs are null when
        // uiConfig is null, and the checkbox starts unchecked.
        authHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                // 软件隐私协议
                .setAppPrivacyOne(context.getString(R.string.privacy_one), uiConfig == null ? null : uiConfig
                        .getPrivacyOneUrl())
                .setAppPrivacyColor(appPrivacyColor, primaryColorValue)
                .setAppPrivacyTwo(context.getString(R.string.privacy_two), uiConfig == null ? null : uiConfig
                        .getPrivacyTwoUrl())
                .setPrivacyBefore("我已阅读并同意")
                .setPrivacyEnd("，未注册的手机号验证后将创建账号")
                .setProtocolGravity(Gravity.START)
                .setPrivacyTextSizeDp(12)
                .setPrivacyOffsetY(privacyOffsetY)
                // 导航设定
                .setNavHidden(true)
                // 运营商logo
                .setLogoHidden(false)
                .setHiddenLoading(true)
                .setSloganHidden(false)

                .setLogBtnToastHidden(true)
                // 应用内跳转协议
                .setProtocolAction("cn.cj.flutter_auth_sdk.protocolWeb")

                .setPackageName(pkgName)
                .setSwitchAccHidden(true)
                // 协议勾选状态
                .setPrivacyState(false)
                .setUncheckedImgDrawable(uncheckedImage)
                .setCheckedImgDrawable(checkedImage)
                .setLightColor(false)
                .setWebViewStatusBarColor(Color.TRANSPARENT)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                // 设置手机号字体大小
                .setNumberSizeDp(phoneNumberSize)
                // 设置手机号码相对顶部偏移量
                .setNumFieldOffsetY(numFieldOffsetY)
                // 手机号字体为加粗
                .setNumberTypeface(Typeface.DEFAULT_BOLD)
                // 设置手机号字体颜色
                .setNumberColor(phoneNumberColor)
                // 第三方提示字体颜色
                .setSloganTextColor(sloganTextColor)
                // 第三方提示字体大小
                .setSloganTextSizeDp(sloganTextSize)
                // 第三方提示相对顶部偏移量
                .setSloganOffsetY(sloganOffsetY)
                // 协议书名前缀
                .setVendorPrivacyPrefix("《")
                // 协议书名后缀
                .setVendorPrivacySuffix("》")
                // 基础页面背景
                .setPageBackgroundDrawable(pageBackground)
                // logo图样
                .setLogoImgDrawable(logoDrawable)
                // logo图片宽度
                .setLogoWidth(logoWidth)
                // logo图片高度
                .setLogoHeight(logoHeight)
                // logo图片基于手机屏幕顶部y的偏移量
                .setLogoOffsetY(logoOffsetY)
                .setLogoScaleType(ImageView.ScaleType.FIT_XY)

                // 校验登录按钮背景图片
                .setLogBtnBackgroundDrawable(logBtnBackground)
                // 校验按钮距离手机屏幕顶部的距离
                .setLogBtnOffsetY(logBtnOffsetY)
                .setLogBtnWidth(logBtnWidth)
                .setLogBtnHeight(logBtnHeight)
                // 验证按钮文字
                .setLogBtnText(logBtnText)
                // 验证按钮文字颜色
                .setLogBtnTextColor(logBtnTextColor)
                // 验证按钮文字大小
                .setLogBtnTextSizeDp(logBtnTextSize)

                // 设置屏幕旋转方向
                .setScreenOrientation(screenOrientation)
                // 隐私协议弹框
                .setPrivacyAlertIsNeedShow(true) // 设置是否需要弹窗
                .setPrivacyAlertIsNeedAutoLogin(true)    // 设置点击确定后是否自动登录
                .setPrivacyAlertMaskIsNeedShow(true) // 设置是否需要显示隐私协议页面的黑色蒙层
                .setPrivacyAlertAlignment(Gravity.CENTER)// 设置隐私协议弹窗在隐私协议页面的位置
                .setPrivacyAlertBackgroundColor(Color.WHITE)  // 设置隐私协议弹窗背景颜色
                .setPrivacyAlertWidth(alertWidth)// 设置隐私协议弹窗宽度
                .setPrivacyAlertHeight(210)  // 设置隐私协议弹窗高度
                .setPrivacyAlertCornerRadiusArray(new int[]{10, 10, 10, 10})    // 设置隐私协议弹窗四个角的弧度
                .setPrivacyAlertTitleTextSize(18)    // 设置隐私协议弹窗标题字体大小
                .setPrivacyAlertTitleColor(Color.BLACK)  // 设置隐私协议弹窗标题字体颜色
                .setPrivacyAlertTitleTypeface(Typeface.DEFAULT_BOLD)    // 设置隐私协议弹窗标题字体样式为加粗
                .setPrivacyAlertContentTextSize(14) // 设置隐私协议弹窗内容字体大小
                .setPrivacyAlertContentColor(primaryColorValue)  // 设置隐私协议内用户协议内容字体颜色
                .setPrivacyAlertContentBaseColor(Color.parseColor("#FF333333")) // 设置隐私协议内容基础色
                .setPrivacyAlertContentHorizontalMargin(20)  // 设置隐私协议内容水平边距
                .setPrivacyAlertContentAlignment(Gravity.CENTER)     // 设置隐私协议弹窗内容文字的排列方式
                .setPrivacyAlertContentVerticalMargin(0)   // 设置隐私协议弹窗内容上下边距
                .setPrivacyAlertBtnTextColor(Color.WHITE)    // 设置隐私协议弹窗按钮字体颜色
                .setPrivacyAlertBtnGrivaty(new int[]{14, 10})
                .setPrivacyAlertBtnVerticalMargin(ScreenUtils.dpToPx(context, 16f))    // 设置隐私协议弹窗按钮上下边距
                .setPrivacyAlertBtnHorizontalMargin(0)   // 设置隐私协议弹窗按钮左右边距
                .setPrivacyAlertBtnHeigth(buttonHeight)  // 设置隐私协议弹窗按钮高度
                .setPrivacyAlertBtnWidth(btnWidth)   // 设置隐私协议弹窗按钮宽度
                .setPrivacyAlertBtnBackgroundImgDrawable(alertBtnBackground) // 设置隐私协议弹窗按钮背景图
                .setPrivacyAlertCloseImgHeight(24)   // 设置隐私协议弹窗关闭按钮图片高
                .setPrivacyAlertCloseImgWidth(24)    // 设置隐私协议弹窗关闭按钮图片宽
                .setPrivacyAlertCloseScaleType(ImageView.ScaleType.CENTER_INSIDE)    // 设置隐私协议弹窗关闭按钮图片拉伸方式
                .setPrivacyAlertCloseImagDrawable(cancelDrawable)    // 设置隐私协议弹窗关闭按钮图片
                .setPrivacyAlertCloseBtnShow(true)   // 设置隐私协议弹窗是否需要关闭按钮
                .setPrivacyAlertBtnTextSize(16)  // 设置隐私协议弹窗按钮字体大小
                .setPrivacyAlertBtnTextColor(Color.WHITE)    // 设置隐私协议弹窗按钮文字的颜色
                .setPrivacyAlertBtnTypeface(Typeface.DEFAULT_BOLD)   // 设置隐私协议弹窗按钮字体样式
                .setPrivacyAlertTitleContent(context.getString(R.string.privacy_alert_title)) // 设置隐私协议弹窗标题文字
                .setPrivacyAlertBtnContent(context.getString(R.string.privacy_alert_button)) // 设置隐私协议弹窗确定按钮文字
                .setTapPrivacyAlertMaskCloseAlert(false) // 设置是否允许点击隐私协议弹窗蒙层关闭弹窗
                .setCheckBoxMarginTop(0) // 设置勾选框上边距
                .setPrivacyAlertBefore("我已阅读并同意\n") // 设置隐私协议弹窗协议前文字
                .setPrivacyAlertEnd(" ") // 设置隐私协议弹窗协议后文字
                .create());
    }

    /**
     * Parses the event JSON into obj, which is null when the string is empty and an empty object
     * when it is malformed. Only the codes 700000, 700010 and 700011 change anything: each quits
     * the login page, and all other codes leave it open. code must not be null, because switching
     * on a null String throws NullPointerException.
     */
    private void onUiEvent(String code, Context context, String jsonString) {
        // 事件回调
        JSONObject obj = null;
        try {
            // 参数
            if (!TextUtils.isEmpty(jsonString)) {
                obj = new JSONObject(jsonString);
            }
        } catch (JSONException e) {
            obj = new JSONObject();
        }

        // 判断当前事件类型
        switch (code) {
            case "700000":
                authHelper.quitLoginPage();
                break;
            case "700002": // checkbox勾选状态
                if (obj != null) {
                    Boolean isChecked = obj.optBoolean("isChecked");
                }
                break;
            case "700003": { // checkbox状态变更
                if (obj != null) {
                    String isChecked = "checkbox状态变为" + obj.optBoolean("isChecked");
                }
                break;
            }
            case "700004": { // 点击协议
                if (obj != null) {
                    String toastText = "点击协议，name: " + obj.optString("name") + ", url: " + obj.optString("url");
                }
                break;
            }
            case "700010":
                authHelper.quitLoginPage();
                break;
            case "700011":
                authHelper.quitLoginPage();
                break;
        }
    }

    /**
     * If the checkbox is unchecked, this registers a result listener and opens AgreementActivity
     * with request code 99, and the click is reported only if that screen returns RESULT_OK. If
     * the checkbox is already checked, the click is reported at once.
     */
    public final void checkAgreementThenClick(int otherIndex, @Nullable Messages.AuthItem otherAuthItem) {
        if (!authHelper.queryCheckBoxIsChecked()) {
            // 执行跳转 并带回调
            authHelper.setActivityResultListener((requestCode, resultCode, data) -> onAgreementResult(otherIndex, otherAuthItem, requestCode, resultCode, data));
            authHelper.openUserPage(AgreementActivity.class, 99, Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return;
        }
        reportAuthItemClick(otherIndex, otherAuthItem);
    }


    /**
     * The listener is cleared whatever the result, so a later activity result cannot replay this
     * click; requestCode and data are not inspected.
     */
    private void onAgreementResult(
            int otherIndex, Messages.AuthItem otherAuthItem, int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            reportAuthItemClick(otherIndex, otherAuthItem);
        }
        authHelper.setActivityResultListener(null);
    }

    /**
     * Builds a plain TextView that serves as the privacy page's cancel button: btnWidth x
     * buttonHeight dp, offset 16 dp from the left and 8 dp from the top, and aligned to the
     * parent's bottom. Its context comes from ScreenUtils.withFontScale with the plugin's font
     * scale.
     */
    public View buildCancelDialogView() {

        Context context = ScreenUtils.withFontScale(this.context, FlutterAuthSdkPlugin.getFontScale());
        // 默认view
        TextView loginCancel = new TextView(context);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        ScreenUtils.dpToPx(context, btnWidth), ScreenUtils.dpToPx(context, buttonHeight));
        layoutParams.setMargins(ScreenUtils.dpToPx(context, horizontalMargin), ScreenUtils.dpToPx(context, verticalMargin), 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        loginCancel.setTypeface(Typeface.DEFAULT);
        ScreenUtils.setTextSizeDp(loginCancel, 16f);
        loginCancel.setText(R.string.cancel);
        loginCancel.setTextColor(Color.parseColor("#999999"));
        loginCancel.setGravity(Gravity.CENTER);
        loginCancel.setLayoutParams(layoutParams);
        return loginCancel;
    }

    /**
     * Index -1 or a null item selects the no-index callback; any other pair calls
     * onClickOtherEvent with the index widened to long. Each call gets a new EventReply tied to
     * authHelper, and nothing happens when authCallback is null.
     */
    public final void reportAuthItemClick(int otherIndex, Messages.AuthItem otherAuthItem) {
        if (authCallback != null) {
            if (otherIndex == -1 || otherAuthItem == null) {
                authCallback.onClickWechatAuth(new EventReply("onClickWechatAuth", authHelper));
            } else {
                authCallback.onClickOtherEvent(
                        (long) otherIndex,
                        otherAuthItem,
                        new EventReply("cj-onClickOtherEvent", authHelper));
            }
        }
    }


    public static Integer getPrimaryColor() {
        return primaryColor;
    }

    public Drawable getCloseDrawable() {
        return closeDrawable;
    }

    public Drawable getBackDrawable() {
        return backDrawable;
    }

    public Messages.UiConfig getUiConfig() {
        return uiConfig;
    }

    public String getOtherTitle() {
        return otherTitle;
    }

    public List<Messages.AuthItem> getOtherAuthItems() {
        return otherAuthItems;
    }
}

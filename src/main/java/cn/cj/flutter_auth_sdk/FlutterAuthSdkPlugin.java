/*
 * Connects Flutter to a native one-key auth helper. When the engine attaches, it registers a
 * method channel that answers only getPlatformVersion, registers the AuthHostApi handler, and
 * creates the AuthCallback used to call back into Dart. When an activity attaches, the plugin
 * stores it and copies its font scale and display metrics into static fields that other screens
 * read. Auth requests copy the privacy and service URLs into ProtocolUrls and then delegate to
 * OneKeyAuth. Detaching from the activity releases the helper and clears the activity references.
 */
package cn.cj.flutter_auth_sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import unnamed.ProtocolUrls;

/** FlutterAuthSdkPlugin */
public class FlutterAuthSdkPlugin
        implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, Messages.AuthHostApi  {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    public MethodChannel channel;
    public Context appContext;
    public Activity activity;
    public Messages.AuthCallback flutterApi;

    public final OneKeyAuth authHelper = new OneKeyAuth();

    /**
     * Static so screens started later can read it without a plugin reference. It is 1.0 until an
     * activity attaches, and unlike displayMetrics it keeps its last value after detach.
     */
    public static float fontScale = 1.0f;

    public static float getFontScale() {
        return fontScale;
    }

    /**
     * Null before the first activity attach and again after onDetachedFromActivity, which is why
     * the getter is marked Nullable.
     */
    public static DisplayMetrics displayMetrics;

    public static @Nullable DisplayMetrics getDisplayMetrics2() {
        return displayMetrics;
    }

    @Override
    public void openAuthPage(@NonNull Messages.UiConfig configs,
                             @NonNull Messages.Result<Boolean> result) {
        // The auth page needs an activity, so the Dart future fails with an error here instead of
        // being left pending.
        if (activity == null) {
            result.error(new Exception("Activity is null"));
            return;
        }
        // The URLs go into static ProtocolUrls fields before delegating, because the agreement
        // screen reads them from there rather than from the config.
        ProtocolUrls.privacyUrl = configs.getPrivacyUrl();
        ProtocolUrls.serviceUrl = configs.getServiceUrl();
        authHelper.openAuthPage(configs, result, this.flutterApi, activity);
    }

    @Override
    public void updateAndInit(@NonNull Messages.UiConfig configs) {
        ProtocolUrls.privacyUrl = configs.getPrivacyUrl();
        ProtocolUrls.serviceUrl = configs.getServiceUrl();
        // This passes activity through as is, so it is null when no activity is attached.
        authHelper.updateAndInit(configs, flutterApi, activity);
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_auth_sdk");
        channel.setMethodCallHandler(this);
        // Handed to OneKeyAuth on each request so it can push events to Dart. It is null again
        // after engine detach.
        flutterApi = new Messages.AuthCallback(flutterPluginBinding.getBinaryMessenger());
        // Registers this object as the host API handler. The matching call with null in
        // onDetachedFromEngine unregisters it.
        Messages.AuthHostApi.setUp(flutterPluginBinding.getBinaryMessenger(), this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        Messages.AuthHostApi.setUp(binding.getBinaryMessenger(), null);
        flutterApi = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        Activity act = binding.getActivity();
        this.appContext = act.getApplicationContext();
        this.activity = act;
        // The scale is captured once per attach, so later system font changes are seen only on the
        // next attach.
        fontScale = this.activity.getResources().getConfiguration().fontScale;
        displayMetrics = this.activity.getResources().getDisplayMetrics();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    }

    @Override
    public void onDetachedFromActivity() {
        // The helper is released first, then the activity-bound references are cleared so they are
        // not held after the activity goes away.
        authHelper.release();
        appContext = null;
        activity = null;
        displayMetrics = null;
    }
}

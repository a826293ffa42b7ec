/*
 * Connects Flutter to native speech features: one-shot voice recognition through YDVoiceRecognize,
 * streamed realtime recognition through YDRealtimeVoice, and stopping WAV playback. Engine attach
 * registers the YdSdkHostApi handler and creates the YdSdkFlutterApi used to push realtime results
 * to Dart. Activity attach stores the activity, its application context and its lifecycle. The app
 * key is read from Constants only when prepareVoiceRecognize initializes recognition, so
 * configYdSdk must come first for its key to be used. At most one realtime session is kept.
 * Activity detach releases recognition, stops realtime and playback, and clears the activity
 * references.
 */
package cn.cj.flutter_yd_sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.lifecycle.Lifecycle;

import cn.cj.flutter_yd_sdk.utils.NetworkUtils;
import cn.cj.flutter_yd_sdk.utils.SimpleVoidResult;

import java.io.UnsupportedEncodingException;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import androidx.lifecycle.LifecycleOwner;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * FlutterYdSdkPlugin
 */
public class FlutterYdSdkPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware, Messages.YdSdkHostApi {
    /// The MethodChannel that will the communication between Flutter and native Android
    ///
    /// This local reference serves to register the plugin with the Flutter Engine and unregister it
    /// when the Flutter Engine is detached from the Activity
    private MethodChannel channel;

    private Context mAppContext;

    private Activity mActivity;

    private Lifecycle mLifecycle;

    private Messages.YdSdkFlutterApi ydSdkFlutterApi;
    private final YDVoiceRecognize mYDVoiceRecognize = new YDVoiceRecognize();
    private final WavPlayer mWavPlayer = new WavPlayer();

    /**
     * Null when no realtime session exists. It is replaced on each start and cleared on activity
     * detach.
     */
    @Nullable
    private YDRealtimeVoice mYDRealtimeVoice;


    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_yd_sdk");
        channel.setMethodCallHandler(this);
        ydSdkFlutterApi = new Messages.YdSdkFlutterApi(flutterPluginBinding.getBinaryMessenger());
        Messages.YdSdkHostApi.setUp(flutterPluginBinding.getBinaryMessenger(), this);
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
        Messages.YdSdkHostApi.setUp(binding.getBinaryMessenger(), null);
        ydSdkFlutterApi = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        Activity act = binding.getActivity();
        // The host activity must implement LifecycleOwner, or this cast throws ClassCastException.
        LifecycleOwner lifecycleOwner = (LifecycleOwner) act;
        this.mAppContext = act.getApplicationContext();
        this.mLifecycle = lifecycleOwner.getLifecycle();
        this.mActivity = act;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Re-runs the full attach so the new activity instance and its lifecycle replace the old
        // ones. The config-change detach is empty, so nothing is released in between.
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        // Every native resource is shut down before the context and activity references are
        // dropped.
        mYDVoiceRecognize.release();
        if (mYDRealtimeVoice != null) {
            mYDRealtimeVoice.stop();
            mYDRealtimeVoice = null;
        }
        mWavPlayer.stop();
        mAppContext = null;
        mLifecycle = null;
        mActivity = null;
    }

    @Override
    public void prepareVoiceRecognize(@NonNull Messages.Result<Boolean> result) {
        // Initialization and recording both use the application context. The call answers true
        // once recording has been started; the recognition result comes later from
        // completeVoiceRecognize.
        mYDVoiceRecognize.init(mAppContext, Constants.APP_KEY);
        mYDVoiceRecognize.startRecordVoice(mAppContext);
        result.success(true);
    }

    @Override
    public void cancelVoiceRecognize(@NonNull Messages.Result<Boolean> result) {
        // Recording stops without recognizing, so the only answer is true.
        mYDVoiceRecognize.stopRecordVoice();
        result.success(true);
    }

    @Override
    public void completeVoiceRecognize(@NonNull Messages.VoiceRecognizeConfigs configs,
                                       @NonNull Messages.Result<Messages.VoiceRecognizeResult> result) {
        // The pending result is handed over, and YDVoiceRecognize answers it when recognition
        // finishes.
        mYDVoiceRecognize.stopRecordVoiceAndRecognize(configs, result);
    }

    @Override
    public void configYdSdk(@NonNull String appKey, @NonNull Messages.Result<Boolean> result) {
        // The key is stored globally and read by the next prepareVoiceRecognize.
        Constants.APP_KEY = appKey;
        result.success(true);
    }

    @Override
    public void controllerPlayer(@NonNull Long flag) {
        // Only flag 0 has an effect. For example, 1 or -1 does nothing.
        if (flag == 0L) {
            //flag 为0 停止播放
            mWavPlayer.stop();
        }
    }

    @Override
    public void startRealtimeVoice(@NonNull Messages.RealtimeVoiceConfigs configs, @NonNull Messages.Result<Boolean> result)
            throws UnsupportedEncodingException {
        if (mActivity == null) {
            result.error(new Exception("activity is null"));
            return;
        }
        // Without a network, a failed partial result with NO_NET is pushed to Dart through the
        // callback channel, and the call itself answers false rather than an error.
        if (!NetworkUtils.isNetworkConnected(mActivity)) {
            ydSdkFlutterApi.onRealtimeVoiceResult(
                            new Messages.RealtimeVoiceResult.Builder().setIsOk(false).setIsPartial(true)
                                    .setClientErrorCode(Messages.RealtimeVoiceErrorCode.NO_NET)
                                    .build(),
                            new SimpleVoidResult("onRealtimeVoiceResult"));
            result.success(false);
            return;
        }
        // An existing session is stopped before a new one is created, so two sessions never run at
        // once.
        if (mYDRealtimeVoice == null) {
            mYDRealtimeVoice = new YDRealtimeVoice();
        } else {
            mYDRealtimeVoice.stop();
            mYDRealtimeVoice = null;
            mYDRealtimeVoice = new YDRealtimeVoice();
        }
        // init must come before start. start receives the Flutter API so it can stream results to
        // Dart.
        mYDRealtimeVoice.init(mActivity,configs);
        mYDRealtimeVoice.start(ydSdkFlutterApi);
        result.success(true);

    }

    @Override
    public void stopRealtimeVoice(@NonNull Boolean waitUtilComplete, @NonNull Messages.Result<Boolean> result) {
        // False tells Dart that no session was running.
        if (mYDRealtimeVoice == null) {
            result.success(false);
            return;
        }
        // 捕获异常，发生异常则恢复默认状态
        try {
            if (waitUtilComplete) {
                // The result is answered from the completion callback, so Dart waits until the
                // session has finished.
                mYDRealtimeVoice.stopUntilComplete(() -> result.success(true));
            } else {
                mYDRealtimeVoice.stop();
                result.success(true);
            }
        } catch (Exception e) {
            // After an exception the session reference is dropped, so the next start creates a
            // fresh session, and Dart gets false instead of an error.
            mYDRealtimeVoice = null;
            result.success(false);
        }

    }
}

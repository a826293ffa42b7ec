/*
 * Wraps a streaming speech recognizer for realtime voice input and forwards recognized text,
 * errors and silence events to a Flutter callback interface. init builds the listener and
 * configures the recognizer, and it must run first, because start does nothing while the manager
 * is null. start stores the Flutter API and begins a session, and stop or stopUntilComplete end
 * it. The listener and the background thread of stopUntilComplete share mSentenceState and
 * mLatchRef. While a sentence is in progress, that thread waits up to four seconds for the
 * listener to report the sentence finished, then destroys the manager and posts the completion
 * callback to the main thread.
 */
package cn.cj.flutter_yd_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cj.youdao.ydasr.AsrListener;
import cj.youdao.ydasr.AsrManager;
import cj.youdao.ydasr.YDASRApplication;
import cj.youdao.ydasr.asrengine.model.AsrDetailError;
import cj.youdao.ydasr.asrengine.model.AsrError;
import cj.youdao.ydasr.asrengine.model.AsrResult;
import cj.youdao.ydasr.asrengine.model.Result;

import cn.cj.flutter_yd_sdk.utils.SimpleVoidResult;
import cn.cj.flutter_yd_sdk.utils.Values;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class YDRealtimeVoice {
    private String mLang;
    private AsrManager mAsrManager;
    private AsrListener mAsrListener;
    private Messages.YdSdkFlutterApi mYdSdkFlutterApi;
    private Messages.RealtimeVoiceConfigs mConfigs;

    /**
     * Holds the latch that stopUntilComplete waits on, or null when no thread is waiting. A waiter
     * is released either by a final result in the listener or by resetState.
     */
    private final AtomicReference<CountDownLatch> mLatchRef = new AtomicReference<>();
    // 状态：0 空闲 1 句子结束 -1 识别中
    private final AtomicInteger mSentenceState = new AtomicInteger(0);

    /**
     * Text of the sentence whose final result released a waiting latch. The listener writes it
     * only when a latch was present and the result was final.
     */
    @Nullable
    private String mEndMessage = null;

    /**
     * 提取ASR结果字符串
     *
     * @param asrResult ASR结果对象
     * @return 提取后的文本内容
     */
    @Nullable
    private static String getAsrResultContent(@Nullable AsrResult asrResult) {
        // Only a recognition action with error code "0" yields text, and any other result gives
        // null, so onAsrNext sends nothing for it. The sentences of the non-null items are joined
        // in order and trimmed, so an empty list gives an empty string. A null list throws inside
        // the try and also gives null.
        if (asrResult != null && "recognition".equals(asrResult.getAction()) && "0".equals(asrResult.getErrorCode())) {
            StringBuilder content = new StringBuilder();
            try {
                for (Result item : asrResult.getResult()) {
                    if (item != null && item.getSt() != null) {
                        String sentenceText = item.getSt().getSentence();
                        content.append(sentenceText);
                    }
                }
            } catch (Exception e) {
                // 解析失败时不返回内容
                return null;
            }
            return content.toString().trim();
        }
        return null;
    }

    /**
     * Returns the state to idle and releases any waiter. getAndSet clears the reference atomically
     * so later waiters see no stale latch, and counting down an already released latch has no
     * effect.
     */
    private void resetState() {
        mSentenceState.set(0);
        CountDownLatch latch = mLatchRef.getAndSet(null);
        if (latch != null) latch.countDown();
    }

    /*** 设置识别参数 */
    @NonNull
    private Map<String, Object> setASRParams() {
        // LANG is the language type stored by init, so calling start before init would send null.
        // The timeout values are fixed and are the same for every session.
        Map<String, Object> params = new HashMap<>();
        params.put("LANG", mLang);
        params.put("SILENT_TIMEOUT_START", 3000L);
        params.put("SILENT_TIMEOUT_END", 5000L);
        params.put("SENTENCE_TIMEOUT", 2000L);
        params.put("CONNECT_TIMEOUT", 8000L);
        params.put("ASR_DURATION_TYPE", "long");
        return params;
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param configs 配置参数
     */
    public void init(Context context, @NonNull Messages.RealtimeVoiceConfigs configs)
            throws UnsupportedEncodingException {
        // The SDK is initialised with the constant key before the manager is created. Each call
        // builds a fresh listener, and stopUntilComplete later compares listeners by identity to
        // tell sessions apart.
        YDASRApplication.init(context, Constants.APP_KEY);
        mAsrListener = new AsrListener() {

            // 当前句子开始识别的时间，句子结束时重置为 -1
            private long startTimeFlag = -1;

            @Override
            public void onAsrStart() {
            }

            @Override
            public void onAsrVolumeChange(float v) {
            }


            @Override
            public void onAsrNext(@NonNull AsrResult asrResult, boolean isFinish) {
                // content is null for non-recognition or failed results, so those updates are not
                // sent, but they still drive the sentence state below. Interim text is flagged
                // partial, and the finishing update is not.
                String content = getAsrResultContent(asrResult);
                if (mYdSdkFlutterApi != null && content != null) {
                    Messages.RealtimeVoiceResult realtimeVoiceResult = new Messages.RealtimeVoiceResult.Builder()
                            .setIsOk(true)
                            .setText(content)
                            .setIsPartial(!isFinish)
                            .setYdErrorCode(asrResult.getErrorCode())
                            .build();
                    mYdSdkFlutterApi.onRealtimeVoiceResult(realtimeVoiceResult,
                            new SimpleVoidResult("onRealtimeVoiceResult"));
                }
                if (isFinish) {
                    startTimeFlag = -1;
                } else if (startTimeFlag == -1) {
                    startTimeFlag = System.currentTimeMillis();
                }

                // 设置原子状态
                int state = isFinish ? 1 : -1;
                // The state is written before the latch is checked. A waiter that creates its
                // latch after this read checks the state again and does not wait.
                mSentenceState.set(state);

                // 尝试响应等待锁
                CountDownLatch latch = mLatchRef.get();
                // Only a final result releases the waiter, while an interim one leaves the state
                // at -1 so stopUntilComplete keeps waiting. compareAndSet clears the reference
                // only if it still holds this latch, which leaves in place a newer latch installed
                // by another waiter.
                if (latch != null && isFinish) {
                    // 句子已结束，更新返回结果
                    mEndMessage = content;
                    latch.countDown();
                    mLatchRef.compareAndSet(latch, null);
                }
            }

            @Override
            public void onAsrRestart() {
            }

            @Override
            public void onAsrStop() {
            }

            @Override
            public void onAsrError(@NonNull AsrError asrError) {
                // The error text comes from the error message and falls back to the detail
                // description when the message is empty. The detail code is passed through, and
                // the client code is always OTHER.
                if (mYdSdkFlutterApi != null) {
                    String msg = asrError.getAsrErrorMsg().getMsg();
                    AsrDetailError asrDetailError = asrError.getAsrDetailError();
                    String code = asrDetailError.getCode();
                    if (TextUtils.isEmpty(msg)) msg = asrDetailError.getDes();
                    Messages.RealtimeVoiceResult realtimeVoiceResult = new Messages.RealtimeVoiceResult.Builder()
                            .setIsOk(false)
                            .setIsPartial(true)
                            .setYdErrorCode(code)
                            .setYdErrorMsg(msg)
                            .setClientErrorCode(Messages.RealtimeVoiceErrorCode.OTHER)
                            .build();
                    mYdSdkFlutterApi.onRealtimeVoiceResult(realtimeVoiceResult,
                            new SimpleVoidResult("onRealtimeVoiceResult"));
                }
            }

            @Override
            public void onAsrSilentStart() {
                // No-speech-at-start is reported as a NO_VOICE failure with a fixed message and no
                // SDK error code.
                if (mYdSdkFlutterApi != null) {
                    Messages.RealtimeVoiceResult realtimeVoiceResult = new Messages.RealtimeVoiceResult.Builder()
                            .setIsOk(false)
                            .setIsPartial(true)
                            .setClientErrorCode(Messages.RealtimeVoiceErrorCode.NO_VOICE)
                            .setYdErrorMsg("前置静音超时")
                            .build();
                    mYdSdkFlutterApi.onRealtimeVoiceResult(realtimeVoiceResult,
                            new SimpleVoidResult("onRealtimeVoiceResult"));
                }
            }

            @Override
            public void onAsrSilentEnd() {
            }

            @Override
            public void onAsrReconnecting() {
            }

            @Override
            public void onBluetoothAudioConnected() {
            }

            @Override
            public void onBluetoothAudioDisconnected() {
            }
        };
        // The debug flag defaults to false and switches SDK debug output and the test URL
        // together. Local silence detection stays enabled, server silence is not preferred, and
        // audio comes from the microphone.
        mAsrManager = AsrManager.getInstance(context, mAsrListener);
        boolean isDebug = Values.orDefault(configs.getIsDebug(), false);
        mAsrManager.setDebugOn(isDebug);
        mAsrManager.setSilentCallback(true);
        mAsrManager.isTestUrl(isDebug);
        mAsrManager.setPriorityUseServerSilent(false);
        mAsrManager.closeLocalSilent(false);
        mAsrManager.setAudioInputSrc(AsrManager.InputSrc.Mic);
        // setASRParams reads mLang on every start, so a later init changes the language of the
        // next session.
        mLang = configs.getLanType();
        mConfigs = configs;
    }

    /**
     * 开始识别语音
     *
     * @param flutterApi Flutter 结果回调接口
     */
    public void start(Messages.YdSdkFlutterApi flutterApi) {
        // Without a prior init, or after stop has cleared the manager, this is a no-op and no
        // result is ever delivered. The Flutter API is stored before starting so that the first
        // callback can find it.
        if (mAsrManager != null) {
            mYdSdkFlutterApi = flutterApi;
            mAsrManager.start(setASRParams());
        }
    }

    /**
     * 停止识别语音并释放资源
     */
    public void stop() {
        // resetState runs before the manager is stopped, so a thread blocked in stopUntilComplete
        // is released at once instead of waiting out its timeout. Stop and destroy are guarded
        // separately so that a failing stop still lets destroy run. Every reference is then
        // dropped, so a new init is needed before the next start.
        if (mAsrManager != null) {
            try {
                resetState();
                mAsrManager.stop();
            } catch (Exception ignored) {
            }
            try {
                mAsrManager.destroy();
            } catch (Exception ignored) {
            }
            mAsrListener = null;
            mAsrManager = null;
            mYdSdkFlutterApi = null;
        }
    }

    /**
     * 完成识别语音，会等待当前句子结束（最多 4 秒）后再执行并且结束后自动释放资源
     *
     * @param onComplete 完成回调函数
     */
    public void stopUntilComplete(Runnable onComplete) {
        // The manager is stopped at once but destroyed only after the wait, so the listener can
        // still receive the sentence's final result meanwhile.
        if (mAsrManager != null) mAsrManager.stop();
        // init makes a new listener; a session started again meanwhile is not cleaned up here.
        final AsrListener listener = mAsrListener;
        // The wait runs on a new thread so that the caller is not blocked for up to four seconds.
        new Thread(() -> {
            // 状态机逻辑：如果当前正在识别(-1)，则初始化锁并等待；否则不再等待
            int currentState = mSentenceState.get();
            // Only the recognizing state (-1) creates a latch, and idle (0) or ended (1) goes
            // straight to cleanup. Example: an interim result sets -1, this thread installs a
            // latch, then the final result sets 1 and counts the latch down, so await returns
            // early.
            if (currentState == -1) {
                // 正在识别，初始化等待锁
                mLatchRef.compareAndSet(null, new CountDownLatch(1));
                // 创建锁之前句子已结束，则不再等待
                if (mSentenceState.get() != -1) resetState();
            }
            // If another waiter has already installed a latch, compareAndSet leaves it, and this
            // thread awaits that same latch. A timeout returns normally, so after four seconds
            // cleanup proceeds just as if the sentence had ended.
            try {
                CountDownLatch latch = mLatchRef.get();
                if (latch != null) {
                    // 等待当前句子识别完成或超时
                    latch.await(4, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the cleanup in finally still runs.
                Thread.currentThread().interrupt();
            } catch (Exception ignored) {
                // 等待出错时直接释放资源
            } finally {
                // 重置状态
                resetState();
                // 资源回收
                if (mAsrListener == listener) {
                    // Cleanup happens only if mAsrListener is still the listener captured at call
                    // time. If stop ran or init built a new listener meanwhile, the newer
                    // session's manager is left alone.
                    if (mAsrManager != null) {
                        try {
                            mAsrManager.destroy();
                        } catch (Exception ignored) {
                        }
                        mAsrManager = null;
                    }
                    mAsrListener = null;
                    mYdSdkFlutterApi = null;
                }
                // 通知外部 Complete 回调，在主线程内进行回调
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (onComplete != null) {
                        onComplete.run();
                    }
                });
            }
        }).start();
    }
}

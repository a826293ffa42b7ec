/*
 * Records microphone audio to a WAV file in the app cache and sends it to an online speech
 * recognizer, answering a Flutter result callback with text or a negative client error code. init
 * sets up the SDK and a Handler once. startRecordVoice replaces any previous recorder and records
 * to a fixed temp file. stopRecordVoice then discards the recording, while
 * stopRecordVoiceAndRecognize checks its length and hands it to a background thread that reads,
 * encodes and submits the file. The temp path and the recorder are the state shared between these
 * calls.
 */
package cn.cj.flutter_yd_sdk;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import cn.cj.flutter_yd_sdk.recognize.AuditRecorderConfiguration;
import cn.cj.flutter_yd_sdk.recognize.ExtAudioRecorder;
import cn.cj.flutter_yd_sdk.utils.AudioConstants;
import cn.cj.flutter_yd_sdk.utils.Codec;
import cn.cj.flutter_yd_sdk.utils.SdkInit;

import com.youdao.voicerecognize.online.ASRErrorCode;
import com.youdao.voicerecognize.online.ASRListener;
import com.youdao.voicerecognize.online.ASRParameters;
import com.youdao.voicerecognize.online.ASRRecognizer;
import com.youdao.voicerecognize.online.ASRResult;
import com.youdao.voicerecognize.online.VoiceFormat;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class YDVoiceRecognize {
    private boolean isInit = false;
    private String mTempFilePath;
    private Handler mHandler;
    private ExtAudioRecorder mAudioRecorder;

    /**
     * 获取文件内容
     *
     * @param absFilePath 文件路径
     * @return 文件内容
     * @throws Exception 异常
     */
    private static byte[] getContent(String absFilePath) throws Exception {
        // Reads the whole file into one array, and a file longer than Integer.MAX_VALUE bytes
        // gives null rather than an exception. read may return fewer bytes than requested, so the
        // loop advances offset until the buffer is full or read returns -1 at end of stream.
        File file = new File(absFilePath);
        long fileLength = file.length();
        if (fileLength > Integer.MAX_VALUE) {
            System.out.println("file too big...");
            return null;
        }
        FileInputStream fi = new FileInputStream(file);
        byte[] buffer = new byte[(int) fileLength];
        int offset = 0;
        int numRead;
        while (offset < buffer.length && (numRead = fi.read(buffer, offset, buffer.length - offset)) >= 0) {
            offset += numRead;
        }
        // 确保所有数据均被读取
        if (offset != buffer.length) {
            // If the stream ends early, for example because the file shrank after its length was
            // taken, offset stays below the length and the read fails here.
            throw new IOException("Could not completely read file "
                    + file.getName());
        }
        fi.close();
        return buffer;
    }

    /**
     * 获取文件内容
     *
     * @param absFilePath 文件路径
     * @return 文件内容
     * @throws Exception 异常
     */
    private static byte[] getContentOptimized(String absFilePath) throws Exception {
        // Uses the same loop as getContent, but through an 8192-byte buffered stream in
        // try-with-resources, so the stream is closed even when the length check throws. A missing
        // file reports length 0, but opening it throws.
        File file = new File(absFilePath);
        long fileLength = file.length();
        if (fileLength > Integer.MAX_VALUE) {
            return null;
        }
        try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file), 8192)) {
            byte[] buffer = new byte[(int) fileLength];
            int offset = 0;
            int numRead;
            while (offset < buffer.length && (numRead = bis.read(buffer, offset, buffer.length - offset)) >= 0) {
                offset += numRead;
            }
            // 确保所有数据均被读取
            if (offset != buffer.length) {
                throw new IOException("Could not completely read file "
                        + file.getName());
            }
            return buffer;
        }
    }

    /**
     * Builds the YdVoiceRecognize folder under the cache directory and creates it if absent. mkdir
     * creates only that last level, and a failure throws a RuntimeException out of
     * startRecordVoice.
     */
    private static String getRootPath(Context context) {
        String appName = "YdVoiceRecognize";
        String rootPath = context.getCacheDir().getAbsolutePath() + "/" + appName + "/";
        File file = new File(rootPath);
        if (!file.exists()) {
            if (!file.mkdir()) {
                throw new RuntimeException("创建目录失败");
            }
        }
        return rootPath;
    }

    /**
     * 获取识别结果
     *
     * @param source 语种
     */
    private void startRecognize(String source, @NonNull Messages.Result<Messages.VoiceRecognizeResult> resultCallback) {
        // 数据二进制数组
        byte[] data = null;
        try {
            // Any read failure is swallowed here, so a missing, oversized or unreadable file all
            // end in client error -4.
            data = getContentOptimized(mTempFilePath); // 录制得到的wav格式录音数据
        } catch (Exception ignored) {
        }
        if (data == null) {
            resultCallback.success(new Messages.VoiceRecognizeResult.Builder()
                    .setClientErrorCode(-4L)
                    .build());
            return;
        }
        // The request declares WAV at the recorder's sample rate with a timeout of 100000, and the
        // language comes from the caller's configs.
        ASRParameters wanParams = new ASRParameters.Builder()
                .source("全能翻译家")   // 应用名称
                .timeout(100000)
                .format(VoiceFormat.WAV)// 音频格式
                .lanType(source)
                .rate(AudioConstants.SAMPLE_RATE) //采样率
                .build();

        // 录音数据编码后的字符串
        String voice = Codec.encode(data);

        ASRRecognizer recognizer = ASRRecognizer.getInstance(wanParams);

        // 识别操作不要在UI线程内进行
        final String theRequestId = "voice_recognize:" + System.currentTimeMillis();
        recognizer.recognize(voice, new ASRListener() {
            @Override
            public void onError(ASRErrorCode errorCode, String requestId) {
                if (!theRequestId.equals(requestId)) {
                    return;
                }
                resultCallback.success(new Messages.VoiceRecognizeResult.Builder()
                        .setYdErrorCode((long) errorCode.getCode())
                        .build());
            }

            @Override
            public void onResult(ASRResult result, String input, String requestId) {
                // A false success flag or an empty list gives client error -5. Otherwise only the
                // first entry of the list becomes the text.
                boolean success = result.success(); // 返回结果是否成功
                List<String> resultList = result.getResult(); // 语音识别内容
                if (!theRequestId.equals(requestId)) {
                    return;
                }
                if (success && !resultList.isEmpty()) {
                    resultCallback.success(new Messages.VoiceRecognizeResult.Builder()
                            .setText(resultList.get(0))
                            .build());
                } else {
                    resultCallback.success(new Messages.VoiceRecognizeResult.Builder()
                            .setClientErrorCode(-5L)
                            .build());
                }
            }
        }, theRequestId);
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param appKey  应用 key
     */
    public void init(Context context, String appKey) {
        // Repeated calls are ignored, so the SDK key and the Handler come from the first call
        // only. The no-argument Handler binds to the calling thread's looper, so init has to run
        // on a thread that has one.
        if (isInit) return;
        SdkInit.init(context, appKey);
        mHandler = new Handler();
        isInit = true;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Setting the field to null makes a second release, or a later stop, a no-op.
        if (mAudioRecorder != null) {
            mAudioRecorder.release();
            mAudioRecorder = null;
        }
    }

    /**
     * 开始录音
     *
     * @param context 上下文
     */
    public void startRecordVoice(Context context) {
        // Every recording reuses this same file path in the cache folder, and a failure to create
        // the file is ignored.
        String name = "yd_voice_temp.wav";
        File tempFile = new File(getRootPath(context), name);
        if (!tempFile.exists()) {
            try {
                tempFile.createNewFile();
            } catch (IOException ignored) {
            }
        }
        AuditRecorderConfiguration recorderConfiguration = new AuditRecorderConfiguration.Builder()
                .recorderListener(i -> {
                    // 录音失败回调，不做处理
                })
                .handler(mHandler)
                .uncompressed(true)
                .builder();
        // Any earlier recorder is released before the new one is built, so a second start replaces
        // the first recorder.
        mTempFilePath = tempFile.getAbsolutePath();
        this.release();
        mAudioRecorder = new ExtAudioRecorder(recorderConfiguration);
        mAudioRecorder.setOutputFile(tempFile.getAbsolutePath());
        mAudioRecorder.prepare();
        mAudioRecorder.start();
    }

    /**
     * 停止录音
     */
    public void stopRecordVoice() {
        // Stops and releases the recorder, then deletes the temp file, which discards the audio.
        // Each step checks for null, so calling this while idle does nothing.
        if (mAudioRecorder != null) {
            mAudioRecorder.stop();
            this.release();
        }
        if (mTempFilePath != null) {
            File tempFile = new File(mTempFilePath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            mTempFilePath = null;
        }
    }

    /**
     * 停止录音并获取识别结果
     *
     * @param configs        配置参数
     * @param resultCallback 识别结果回调
     */
    public void stopRecordVoiceAndRecognize(@NonNull Messages.VoiceRecognizeConfigs configs, @NonNull Messages.Result<Messages.VoiceRecognizeResult> resultCallback) {
        // 停止录音
        if (mAudioRecorder != null && mTempFilePath != null) {
            // The recorder is released before the length checks, so the temp file holds the only
            // copy of the audio. A length of 1 or less, or above 15, ends with client error -2 and
            // no recognition, while a length of 10, for example, passes on.
            int totalSeconds = mAudioRecorder.stop();
            mAudioRecorder.release();
            this.mAudioRecorder = null;
            if (totalSeconds <= 1) {
                resultCallback.success(new Messages.VoiceRecognizeResult.Builder()
                        .setClientErrorCode(-2L)
                        .build());
                return;
            }
            if (totalSeconds > 15) {
                resultCallback.success(new Messages.VoiceRecognizeResult.Builder()
                        .setClientErrorCode(-2L)
                        .build());
                return;
            }
            // Recognition runs on a new thread because reading, encoding and the request all
            // block. The -4 reply for an unreadable file is therefore sent from that thread, not
            // from the caller's.
            new Thread(() -> startRecognize(configs.getLanType(), resultCallback)).start();
        } else {
            // 当前未在录音
            resultCallback.success(new Messages.VoiceRecognizeResult.Builder()
                    .setClientErrorCode(-1L)
                    .build());
        }
    }
}

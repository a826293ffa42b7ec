package cj.youdao.audio.recorder;

import android.os.Message;
import android.util.Pair;

import cj.youdao.api.audio.AudioTask;
import cj.youdao.api.audio.IAudioer;
import cj.youdao.api.audio.OnAudioRecordListener;
import cj.youdao.audio.common.AudioChunkWrapper;
import cj.youdao.audio.common.AudioChunkWrapper16bit;
import cj.youdao.audio.common.SilenceMode;
import cj.youdao.audio.common.SimpleSilenceDetector;
import cj.youdao.audio.recorder.core.AudioCaptor;
import cj.youdao.audio.wav.WavFileWriter;

import java.io.File;
import java.io.IOException;

/**
 * 录音类, 录音输出WAVE文件：每次 start 重写文件，stop 后补齐 wav 头中的长度.
 * Frames also go to the record listener as raw 16-bit PCM, without a header chunk.
 */
public class AudioDefaultWavFileRecorder extends AudioRecorder implements AudioCaptor.OnAudioFrameCapturedListener {
    private final AudioRecordConfig mConfig;
    private final File mFile;
    private final WavFileWriter mWavFileWriter = new WavFileWriter();
    private AudioCaptor mAudioCaptor;
    private SimpleSilenceDetector mSimpleSilenceDetector;
    private volatile boolean mFrameCaptureStart;
    private int mFileTaskId;

    /**
     * A threshold above NO_SILENCE_CONFIG (-1), including 0, enables silence detection: silent
     * frames are then neither written nor delivered, and the silence is reported through onSilence.
     */
    public AudioDefaultWavFileRecorder(AudioRecordConfig config, File file, long silenceTimeThreshold, OnAudioRecordListener listener) {
        mConfig = config == null ? AudioRecordConfig.DEFAULT : config;
        mFile = file;
        setOnAudioRecordListener(listener);
        if (silenceTimeThreshold > SilenceDetectorConfig.NO_SILENCE_CONFIG) {
            mSimpleSilenceDetector = new SimpleSilenceDetector(silenceTimeThreshold,
                    SilenceMode.SILENCE_MODE_WITH_ALL_FRAME);
        }
        init();
    }

    public void clearOnAudioRecordListener() {
        setOnAudioRecordListener(null);
    }

    @Override
    public void init() {
        workHandler.post(new IAudioer.SafeRunnable() {
            @Override
            public void runSafe() {
                mAudioCaptor = new AudioCaptor(workHandler);
                mAudioCaptor.setOnAudioFrameCapturedListener(AudioDefaultWavFileRecorder.this);
                if (mAudioCaptor.initCapture(mConfig)) {
                    onInit();
                } else {
                    onError(null, AudioErrorCode.ERROR_INIT_FAIL);
                }
            }
        });
    }

    @Override
    public boolean isStarted() {
        return !isReleased && mAudioCaptor != null && mAudioCaptor.isCaptureStarted();
    }

    @Override
    public void handleMessage(Message msg) {
        // what=1 comes after the capture loop's last frame: the file of that task is complete.
        if (msg.what == 1 && msg.obj instanceof AudioTask && ((AudioTask) msg.obj).getId() == mFileTaskId) {
            closeFile();
        }
        super.handleMessage(msg);
    }

    @Override
    public void onAudioFrameCaptured(AudioTask task, byte[] audioData, int bufferReadResult) {
        if (!mFrameCaptureStart || mConfig.bitsPerSample() != 16) {
            return;
        }
        AudioChunkWrapper chunk = new AudioChunkWrapper16bit.Bytes(audioData);
        chunk.setReadResult(bufferReadResult);
        if (mSimpleSilenceDetector != null) {
            long duration = mSimpleSilenceDetector.checkSilence(chunk);
            mSimpleSilenceDetector.audioChunkStart();
            mSimpleSilenceDetector.audioChunkEnd();
            // 检测结果大于-3时丢弃该帧，大于-1时回调静音时长
            if (duration > SimpleSilenceDetector.VOICE) {
                if (duration > SimpleSilenceDetector.SILENCE_UNDER_THRESHOLD) {
                    onSilence(duration);
                }
                return;
            }
        }
        try {
            mWavFileWriter.writeData(audioData, 0, bufferReadResult);
        } catch (IOException e) {
            onError(e, AudioErrorCode.ERROR_WAV_FILE_CREATE_FAIL);
        }
        onAudioFrameRecorded(task, chunk);
    }

    @Override
    public void onAudioFrameCaptureError(int errorCode) {
        closeFile();
        onError(null, errorCode);
    }

    @Override
    public void onAudioFrameCaptureStopped() {}

    private void closeFile() {
        mFrameCaptureStart = false;
        try {
            mWavFileWriter.closeFile();
        } catch (IOException e) {
            onError(e, AudioErrorCode.ERROR_WAV_FILE_CLOSE_FAIL);
        }
    }

    @Override
    public void start() {
        if (isReleased) {
            return;
        }
        workHandler.post(new IAudioer.SafeRunnable() {
            @Override
            public void runSafe() {
                if (mAudioCaptor.isCaptureStarted()) {
                    return;
                }
                try {
                    mWavFileWriter.openFile(mFile.getAbsolutePath(), mConfig.sampleRateInHz(),
                            mConfig.channelCount(), mConfig.bitsPerSample());
                } catch (IOException e) {
                    onError(e, AudioErrorCode.ERROR_WAV_FILE_CREATE_FAIL);
                    return;
                }
                mFrameCaptureStart = true;
                Pair<Boolean, AudioTask> result = mAudioCaptor.startCapture();
                if (result.first) {
                    mFileTaskId = result.second.getId();
                    onStart(result.second);
                }
            }
        });
    }

    /**
     * The stop is reported once the capture loop has ended and the file is closed; stopping a
     * recorder that is not recording reports nothing.
     */
    @Override
    public void stop() {
        if (isReleased) {
            return;
        }
        workHandler.post(new IAudioer.SafeRunnable() {
            @Override
            public void runSafe() {
                mAudioCaptor.stopCapture(false);
            }
        });
    }

    @Override
    public void stop(final IAudioer.OnStopListener listener) {
        if (isReleased) {
            return;
        }
        workHandler.post(new IAudioer.SafeRunnable() {
            @Override
            public void runSafe() {
                mAudioCaptor.stopCapture(listener);
            }
        });
    }

    @Override
    public void release() {
        if (isReleased) {
            return;
        }
        isReleased = true;
        workHandler.post(new IAudioer.SafeRunnable() {
            @Override
            public void runSafe() {
                mAudioCaptor.releaseCapture();
                closeFile();
                workHandler.getLooper().quit();
                workHandler.removeCallbacks(null);
                onRelease();
            }
        });
    }
}

/*
 * Records microphone audio as a streamed WAV: an AudioCaptor is driven on the worker handler
 * thread, and each frame is passed both to the base-class record listener and to an optional frame
 * listener. The first frame callback after start emits only a WAV header chunk built from the
 * config, and later callbacks emit 16-bit PCM chunks. init, start, stop and release each post
 * their work to workHandler, so captor setup, start, stop and teardown run one after another on
 * that thread. An optional silence detector checks every 16-bit chunk and can drop it while
 * reporting the silence duration.
 */
package cj.youdao.audio.recorder;

import android.util.Pair;

import cj.youdao.api.audio.AudioTask;
import cj.youdao.api.audio.IAudioer;
import cj.youdao.api.audio.OnAudioFrameRecordListener;
import cj.youdao.api.audio.OnAudioRecordListener;
import cj.youdao.audio.common.AudioChunkWrapper;
import cj.youdao.audio.common.AudioChunkWrapper16bit;
import cj.youdao.audio.common.SimpleSilenceDetector;
import cj.youdao.audio.recorder.core.AudioCaptor;
import cj.youdao.audio.wav.WavStreamHeader;

import java.io.File;

/**
 * 录音类,提供录音
 * 录音格式支持PCM_16，禁用PCM_8；
 * 录音输出WAVE：对PCM封装wav头.提供数据实时回调
 */
public class AudioDefaultWavStreamRecorder extends AudioRecorder implements AudioCaptor.OnAudioFrameCapturedListener {
    private static final String TAG = "WavStreamRecorder";
    private final AudioRecordConfig mConfig;
    private AudioCaptor mAudioCaptor;
    private volatile boolean mIsFirstFrameCaptured; // 第一帧时要额外与wave头数据一起onFrameRecorded回调用户
    /**
     * Set true by start and false by stop; later frames are forwarded only while it is true.
     */
    private volatile boolean mFrameCaptureStart;
    /**
     * Built once in init from mConfig and reused as the first chunk of every recording.
     */
    private WavStreamHeader wavStreamHeader;
    private OnAudioFrameRecordListener mListener;
    private SilenceDetectorConfig.OnSilenceListener mSilenceListener;
    private SilenceDetectorConfig mSilenceDetectorConfig;
    private SimpleSilenceDetector mSimpleSilenceDetector;

    /**
     * A null config falls back to DEFAULT, which is 44.1 kHz mono 16-bit from the microphone.
     */
    private AudioRecordConfig initConfig(AudioRecordConfig config){
        return config == null ? AudioRecordConfig.DEFAULT : config;
    }

    /**
     * With a null config the detector and silence listener stay null, and onAudioFrameCaptured
     * then forwards every 16-bit frame.
     */
    private void initSilenceConfig(SilenceDetectorConfig config){
        mSilenceDetectorConfig = config;
        if(mSilenceDetectorConfig != null){
            mSimpleSilenceDetector = new SimpleSilenceDetector(mSilenceDetectorConfig.getSilenceTimeThreshold(),
                    mSilenceDetectorConfig.getSilenceMode());
            mSilenceListener = mSilenceDetectorConfig.getListener();
        }
    }

    public AudioDefaultWavStreamRecorder(AudioRecordConfig config, OnAudioFrameRecordListener listener, SilenceDetectorConfig silenceDetectorConfig) {
        mConfig = initConfig(config);
        mListener = listener;
        initSilenceConfig(silenceDetectorConfig);
        init();
    }
    /**
     * Silence detection is enabled only when the threshold is above NO_SILENCE_CONFIG (-1). For
     * example, 0 enables it and -1 does not. Silence is routed to the base onSilence, which posts
     * it to the record listener on the UI thread; mListener stays null with this constructor.
     */
    public AudioDefaultWavStreamRecorder(AudioRecordConfig config, File noiseFile, long silenceTimeThreshold, OnAudioRecordListener listener) {
        mConfig = initConfig(config);
        setOnAudioRecordListener(listener);
        if(silenceTimeThreshold > SilenceDetectorConfig.NO_SILENCE_CONFIG){
            initSilenceConfig(new SilenceDetectorConfig(silenceTimeThreshold, new SilenceDetectorConfig.OnSilenceListener() {
                @Override
                public void onSilence(long duration) {
                    AudioDefaultWavStreamRecorder.this.onSilence(duration);
                }
            }));
        }
        init();
    }

    @Override
    public void init() {
        // Runs on the worker thread, and its runnable is queued before any later start or stop, so
        // those runnables find mAudioCaptor already created. The outcome is reported as onInit or
        // as ERROR_INIT_FAIL.
        workHandler.post(new IAudioer.SafeRunnable() {

            @Override
            public void runSafe() {
                mAudioCaptor = new AudioCaptor(workHandler);
                mAudioCaptor.setOnAudioFrameCapturedListener(AudioDefaultWavStreamRecorder.this);

                wavStreamHeader = new WavStreamHeader(mConfig);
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
        // Returns false until the posted init runnable has created the captor.
        return !isReleased && mAudioCaptor != null && mAudioCaptor.isCaptureStarted();
    }

    @Override
    public void onAudioFrameCaptured(AudioTask task, byte[] audioData, int bufferReadResult) {
        // This branch emits only the header chunk built from wavStreamHeader; the audioData of
        // this callback is not forwarded.
        if (mIsFirstFrameCaptured) {
            AudioChunkWrapper.Default chunk = new AudioChunkWrapper.Default(wavStreamHeader.toBytes());
            onAudioFrameRecorded(task, chunk);
            OnAudioFrameRecordListener listener = mListener;
            if(listener != null){
                listener.onAudioFrameRecorded(task, chunk);
            }

            mIsFirstFrameCaptured = false;
        } else {
            if (mFrameCaptureStart) {
                // Only 16-bit frames are wrapped and forwarded; with an 8-bit config, frames after
                // the header go nowhere.
                if (mConfig.bitsPerSample() == 16) {
                    AudioChunkWrapper chunk = new AudioChunkWrapper16bit.Bytes(audioData);
                    chunk.setReadResult(bufferReadResult);
                    if (mSimpleSilenceDetector != null) {
                        long duration = mSimpleSilenceDetector.checkSilence(chunk);
                        mSimpleSilenceDetector.audioChunkStart();
                        // 检测结果大于-3时丢弃该帧，大于-1时回调静音时长
                        if (duration > SimpleSilenceDetector.VOICE) {
                            // A frame is dropped only when a silence listener exists. Without one,
                            // the frame is forwarded whatever the detector returned.
                            if (mSilenceListener != null) {
                                if (duration > SimpleSilenceDetector.SILENCE_UNDER_THRESHOLD) {
                                    mSilenceListener.onSilence(duration);
                                }
                                // audioChunkEnd must run before the early return so that it pairs
                                // with the audioChunkStart above.
                                mSimpleSilenceDetector.audioChunkEnd();
                                return;
                            }
                        }
                    }
                    onAudioFrameRecorded(task, chunk);

                    OnAudioFrameRecordListener listener = mListener;
                    if(listener != null){
                        listener.onAudioFrameRecorded(task, chunk);
                    }
                }
            }
            // Reached for every non-header frame, including frames ignored because capture is
            // stopped.
            if (mSimpleSilenceDetector != null) {
                mSimpleSilenceDetector.audioChunkEnd();
            }
        }
    }

    @Override
    public void onAudioFrameCaptureError(int errorCode) {}

    @Override
    public void onAudioFrameCaptureStopped() {}

    @Override
    public void release() {
        // The flag is set before posting, so a second release and any later start or stop return
        // at once.
        if (isReleased) {
            return;
        }
        isReleased = true;
        workHandler.post(new IAudioer.SafeRunnable() {
            @Override
            public void runSafe() {
                mAudioCaptor.releaseCapture();
                // The captor is released before the looper quits, so the release runs while the
                // worker thread is still alive.
                workHandler.getLooper().quit();

                workHandler.removeCallbacks(null);
                onRelease();
            }
        });
    }

    @Override
    public void start() {
        if (isReleased) {
            return;
        }
        workHandler.post(new IAudioer.SafeRunnable() {
            @Override
            public void runSafe() {
                // Both flags are set before startCapture so that the first captured frame produces
                // the header. onStart is sent only when the captor reports success.
                mIsFirstFrameCaptured = true;
                mFrameCaptureStart = true;
                Pair<Boolean, AudioTask> result = mAudioCaptor.startCapture();
                if (result.first) {
                    onStart(result.second);
                }
            }
        });
    }

    @Override
    public void stop() {
        if (isReleased) {
            return;
        }
        workHandler.post(new IAudioer.SafeRunnable() {
            @Override
            public void runSafe() {
                // When the captor returns false in first, the stop is reported here with a null
                // task.
                Pair<Boolean, AudioTask> result = mAudioCaptor.stopCapture(false);
                mIsFirstFrameCaptured = false;
                mFrameCaptureStart = false;
                if(!result.first){
                    onStop(null);
                }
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
                // This overload hands the stop listener to the captor. On a false result, that
                // listener is called on the UI thread with a null task.
                Pair<Boolean, AudioTask> result = mAudioCaptor.stopCapture(listener);
                mIsFirstFrameCaptured = false;
                mFrameCaptureStart = false;
                if(!result.first){
                    onStop(null, listener);
                }
            }
        });
    }
}

/*
 * Wraps an Android AudioRecord so that PCM chunks are read on the audio thread and pushed to a
 * listener. initCapture must succeed before startCapture, which starts recording and submits an
 * AudioCaptureRunnable to AudioExecutor. The captor and the runnable share one AudioTask, and its
 * isFinished flag, together with mIsReleased, ends the read loop. Either stopCapture marks that
 * task finished and stops the recorder; the loop then does one last read and posts message 1, with
 * a copy of the task, to workHandler. A read error or repeated empty reads end the loop through
 * the listener's error callback instead, and then no message is posted.
 */
package cj.youdao.audio.recorder.core;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import cj.youdao.api.audio.AudioTask;
import cj.youdao.api.audio.IAudioer;
import cj.youdao.audio.common.AudioExecutor;
import cj.youdao.audio.recorder.AudioErrorCode;
import cj.youdao.audio.recorder.AudioRecordConfig;
import cj.youdao.audio.util.AudioUtil;
import cj.youdao.audio.util.LogUtils;

public class AudioCaptor {

    private final static String TAG = AudioCaptor.class.getSimpleName();
    private static final int SAMPLES_PER_FRAME = 1024;

    private OnAudioFrameCapturedListener mAudioFrameCapturedListener;
    private final Handler workHandler;

    private volatile boolean mIsCaptureStarted = false;
    /**
     * mIsReleased is set by stopCapture on the caller's thread and read by the loop on the audio
     * thread, which is why it is volatile.
     */
    private volatile boolean mIsReleased = false;

    private AudioRecord mAudioRecord;
    private AudioTask mAudioTask;
    private int mMinBufferSize;
    /**
     * Stays -1 until initCapture sets it; the runnable sizes its read buffer from this value.
     */
    private int mCaptureBufferSize = -1;

    public int getCaptorBufferSize(){
        return mCaptureBufferSize;
    }

    public int getCaptorMinBufferSize(){
        return mMinBufferSize;
    }

    public AudioCaptor(Handler workHandler) {
        this.workHandler = workHandler;
    }

    /**
     * Returns false when the minimum-size query gives ERROR_BAD_VALUE or when the recorder is left
     * uninitialized; in the second case mAudioRecord is still assigned, so releaseCapture can free
     * it.
     */
    public boolean initCapture(final AudioRecordConfig config) {
        mMinBufferSize = AudioUtil.getMinBufferSize(config);
        if (mMinBufferSize == AudioRecord.ERROR_BAD_VALUE) return false;

        int bs = config.getBufferSize();
        // The default size doubles the minimum, and an explicit size is raised to at least the
        // minimum: with a minimum of 3584 bytes, the default gives 7168 and a request of 2000
        // gives 3584.
        if(bs == AudioRecordConfig.DEFAULT_BUFFER_SIZE){
            mCaptureBufferSize = mMinBufferSize * 2;
        } else{
            mCaptureBufferSize = Math.max(bs, mMinBufferSize);
        }

        /* 初始化音频采集 */
        mAudioRecord = new AudioRecord(config.source(), config.sampleRateInHz(), config.channelConfig(),
                config.encodingFormat(), mCaptureBufferSize);

        return mAudioRecord.getState() != AudioRecord.STATE_UNINITIALIZED;
    }

    public boolean isCaptureStarted() {
        return mIsCaptureStarted;
    }

    /**
     * Stopping with isReleased true sets mIsReleased so a running loop exits; after the listener
     * is cleared, any later callbacks from that loop are skipped.
     */
    public void releaseCapture() {
        if (mIsCaptureStarted) {
            stopCapture(true);
        }
        if (mAudioRecord != null) {
            mAudioRecord.release();
        }
        mAudioFrameCapturedListener = null;
    }

    public interface OnAudioFrameCapturedListener {
        void onAudioFrameCaptured(AudioTask task, byte[] audioData, int bytesRead);
        void onAudioFrameCaptureError(int error);
        void onAudioFrameCaptureStopped();
    }

    public void setOnAudioFrameCapturedListener(OnAudioFrameCapturedListener listener) {
        mAudioFrameCapturedListener = listener;
    }

    /**
     * Uses mAudioRecord without a null check, so initCapture must have run first. Returns (false,
     * null) when capture is already started.
     */
    public Pair<Boolean, AudioTask> startCapture() {

        if (mIsCaptureStarted) {
            return new Pair<>(false, null);
        }
        mAudioRecord.startRecording();
        //开启线程处理音频采集
        AudioCaptureRunnable r = new AudioCaptureRunnable();
        // The runnable's own task object is kept here, not a clone, so stopCapture marking it
        // finished ends that runnable's loop.
        mAudioTask = r.audioTask;
        AudioExecutor.executeInAudioThread(r);
        mIsCaptureStarted = true;
        LogUtils.d(TAG, "Start audio capture success !  thread_name = " + Thread.currentThread().getName());

        return new Pair<>(true, mAudioTask);
    }

    /**
     * Returns (false, null) when capture is not started; otherwise it returns (true, task), even
     * when a failed loop had already finished the task.
     */
    public Pair<Boolean, AudioTask> stopCapture(boolean isReleased) {
        if (!mIsCaptureStarted) {
            return new Pair<>(false, null);
        }
        //退出采集循环
        mIsReleased = isReleased;

        AudioTask task = mAudioTask;
        // Ends an unfinished task and stops the recorder; a recorder that a failed loop left
        // recording is stopped as well.
        if (task != null && !task.isFinished) {
            mAudioTask.isFinished = true;
            mAudioTask = null;
            if (mAudioRecord != null) {
                if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                    mAudioRecord.stop();
            }
        } else if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.stop();
        }

        mIsCaptureStarted = false;
        LogUtils.d(TAG, "Stop audio capture success !  thread_name = " + Thread.currentThread().getName());

        return new Pair<>(true, task);
    }


    /**
     * Works like the other stopCapture, but it leaves mIsReleased untouched, and it attaches the
     * listener only when the task was still unfinished.
     */
    public Pair<Boolean, AudioTask> stopCapture(IAudioer.OnStopListener listener) {
        if (!mIsCaptureStarted) {
            return new Pair<>(false, null);
        }
        //退出采集循环
        AudioTask task = mAudioTask;
        if (task != null && !task.isFinished) {
            mAudioTask.isFinished = true;
            mAudioTask.setOnStopListener(listener);
            mAudioTask = null;
            if (mAudioRecord != null) {
                if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
                    mAudioRecord.stop();
            }
        } else if (mAudioRecord != null && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            mAudioRecord.stop();
        }

        mIsCaptureStarted = false;
        LogUtils.d(TAG, "Stop audio capture success !  thread_name = " + Thread.currentThread().getName());

        return new Pair<>(true, task);
    }


    public class AudioCaptureRunnable implements Runnable {

        private final AudioTask audioTask;
        private int occupyPossible = 0;
        public AudioCaptureRunnable() {
            // Each runnable creates a fresh task keyed by the runnable's hashCode.
            audioTask = new AudioTask(hashCode());
        }

        /**
         * Returns a clone rather than the task object the loop reads.
         */
        public AudioTask getAudioTask(){
            return audioTask.clone();
        }
        @Override
        public void run() {

            // 采集因错误而结束时置为 true
            boolean captureFailed = false;

            // One buffer is refilled by every read and handed to the listener, so a listener has
            // to copy any bytes it keeps before it returns.
            int chunk = getCaptorBufferSize();
            byte[] buffer = new byte[chunk];
            int numBytesRead;

            while (!audioTask.isFinished && !mIsReleased) {

                // Returns the number of elements read, or one of the following:
                //ERROR_INVALID_OPERATION, ERROR_BAD_VALUE, ERROR_DEAD_OBJECT, or ERROR.
                numBytesRead = mAudioRecord.read(buffer, 0, chunk);

                LogUtils.d(TAG, "audioTask.isFinished = " + audioTask.isFinished + ",ret = " + numBytesRead + ",occupyPossible = " + occupyPossible + ", buffer.length = " + chunk + ",thread_name = " + Thread.currentThread().getName());
                // A positive count resets the empty-read streak, and the frame is passed with the
                // live task rather than a clone.
                if (numBytesRead > 0) {
                    occupyPossible = 0;
                    if (mAudioFrameCapturedListener != null) {
                        mAudioFrameCapturedListener.onAudioFrameCaptured(audioTask, buffer, numBytesRead);
                    }

                    LogUtils.d(TAG, "Audio captured: " + chunk + "," + buffer[0] + "," + buffer[chunk - 1] + "," + buffer[chunk / 2]);
                } else if (numBytesRead == 0) {
                    //采样buffer未满
                    occupyPossible++;
                    LogUtils.d(TAG, "occupyPossible = " + occupyPossible);
                    // The eleventh zero-byte read in a row reports
                    // ERROR_START_FAIL_FOR_OTHER_OCCUPY, ends the loop and waits one second before
                    // leaving it.
                    if (occupyPossible > 10) {
                        if (mAudioFrameCapturedListener != null) {
                            mAudioFrameCapturedListener.onAudioFrameCaptureError(AudioErrorCode.ERROR_START_FAIL_FOR_OTHER_OCCUPY);
                        }
                        //要求线程退出
                        audioTask.isFinished = true;

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        occupyPossible = 0;
                        captureFailed = true;
                    }
                } else {
                    // Any negative result, such as ERROR_INVALID_OPERATION, reports a frame
                    // capture error and ends the loop at once.
                    if (mAudioFrameCapturedListener != null) {
                        mAudioFrameCapturedListener.onAudioFrameCaptureError(AudioErrorCode.ERROR_FRAME_CAPTURE_ERROR);
                    }
                    //要求线程退出
                    audioTask.isFinished = true;
                    captureFailed = true;
                }

            }


            // Runs only when a stop finished the task, not after a failure. The frame from this
            // final read is passed with a clone of the task.
            if (!captureFailed && audioTask.isFinished) {
                //可能在跳出循环时，缓冲区中有数据，在释放此线程前做最后一搏。
                numBytesRead = mAudioRecord.read(buffer, 0, chunk);

                LogUtils.d(TAG, "ret = " + numBytesRead + ",occupyPossible = " + occupyPossible + ", buffer.length = " + chunk + ",thread_name = " + Thread.currentThread().getName());

                if (numBytesRead > 0) {
                    if (mAudioFrameCapturedListener != null) {
                        mAudioFrameCapturedListener.onAudioFrameCaptured(audioTask.clone(), buffer, numBytesRead);
                    }
                    LogUtils.d(TAG, "Audio captured: " + chunk + "," + buffer[0] + "," + buffer[chunk - 1] + "," + buffer[chunk / 2]);

                }

                //音频采集线程处理完，退出
                Message.obtain(workHandler, 1, audioTask.clone()).sendToTarget();
            }
        }
    }

}

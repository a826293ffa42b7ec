/*
 * Captures microphone PCM through AudioRecord and streams it into a WAV file on a thread of its
 * own. Calls must go prepare, then start, then stop or release; start refuses to run unless
 * prepare created both the AudioRecord and the WavFileWriter. The recording flag is volatile
 * because stop clears it on the caller's thread while record loops on the recording thread. Every
 * error goes through failed.
 */
package cn.cj.flutter_yd_sdk.recognize;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import cj.youdao.audio.recorder.AudioErrorCode;
import cj.youdao.audio.wav.WavFileWriter;

import cn.cj.flutter_yd_sdk.utils.AudioConstants;

import java.io.IOException;

/**
 * Records the microphone into the output file: setOutputFile, prepare, start, stop, release.
 * The samples (16 kHz mono 16-bit) go into a WAV file from a recording thread; only uncompressed
 * recording is offered. A failure goes to the configuration's listener with an AudioErrorCode, and
 * the recording stops.
 */
public class ExtAudioRecorder {
    /**
     * At 16-bit mono each sample is 2 bytes, so 16000 × 2 = 32000 bytes per second; a tenth of
     * that, 3200 bytes, is 100 ms of audio.
     */
    private static final int BYTES_PER_SECOND = AudioConstants.SAMPLE_RATE * 2;

    public interface RecorderListener {
        void recordFailed(int errorCode);
    }

    private final AuditRecorderConfiguration configuration;
    private String outputFile;
    private AudioRecord audioRecord;
    private WavFileWriter wavFileWriter;
    private Thread recordingThread;
    private volatile boolean recording;
    private long recordedBytes;

    public ExtAudioRecorder(AuditRecorderConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOutputFile(String path) {
        outputFile = path;
    }

    /**
     * Opens the microphone and the output file; a failure is told to the listener.
     */
    public void prepare() {
        // failure tracks the stage reached, so the catch reports ERROR_INIT_FAIL for microphone
        // problems and ERROR_WAV_FILE_CREATE_FAIL once the file is being opened.
        int failure = AudioErrorCode.ERROR_INIT_FAIL;
        try {
            if (!configuration.uncompressed) {
                failed(failure);
                return;
            }
            int bufferSize = AudioRecord.getMinBufferSize(AudioConstants.SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // The buffer is never smaller than record's 3200-byte chunk, even when
            // getMinBufferSize returns less or a negative error value.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AudioConstants.SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, BYTES_PER_SECOND / 10));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                failed(failure);
                return;
            }
            failure = AudioErrorCode.ERROR_WAV_FILE_CREATE_FAIL;
            WavFileWriter writer = new WavFileWriter();
            writer.openFile(outputFile, AudioConstants.SAMPLE_RATE, 1, 16);
            // Assigned only after openFile succeeds, so start finds null and reports
            // ERROR_START_FAIL if opening failed.
            wavFileWriter = writer;
        } catch (IOException | RuntimeException e) {
            failed(failure);
        }
    }

    public void start() {
        if (audioRecord == null || wavFileWriter == null) {
            failed(AudioErrorCode.ERROR_START_FAIL);
            return;
        }
        audioRecord.startRecording();
        recording = true;
        recordingThread = new Thread(this::record, "ExtAudioRecorder");
        recordingThread.start();
    }

    private void record() {
        byte[] buffer = new byte[BYTES_PER_SECOND / 10];
        while (recording) {
            // A negative count is an AudioRecord error; the loop clears recording so it ends, and
            // reports ERROR_FRAME_CAPTURE_ERROR.
            int read = audioRecord.read(buffer, 0, buffer.length);
            if (read < 0) {
                recording = false;
                failed(AudioErrorCode.ERROR_FRAME_CAPTURE_ERROR);
                return;
            }
            try {
                wavFileWriter.writeData(buffer, 0, read);
                // Only the recording thread adds to recordedBytes, and stop reads it after join,
                // so the total is complete when the length is computed.
                recordedBytes += read;
            } catch (IOException e) {
                recording = false;
                failed(AudioErrorCode.ERROR_WAV_FILE_CREATE_FAIL);
                return;
            }
        }
    }

    /**
     * Ends the recording and completes the file.
     *
     * @return the recorded length in whole seconds, 0 when nothing was recorded
     */
    public int stop() {
        // Null before start and after a previous stop, so a repeated stop, or release after stop,
        // returns 0 without touching the AudioRecord or the file.
        if (recordingThread == null) {
            return 0;
        }
        recording = false;
        audioRecord.stop();
        try {
            // Waits for the thread's last write before the file is closed under it.
            recordingThread.join();
        } catch (InterruptedException e) {
            // Keeps the interrupt flag for the caller; the file is still closed below.
            Thread.currentThread().interrupt();
        }
        recordingThread = null;
        try {
            wavFileWriter.closeFile();
        } catch (IOException e) {
            failed(AudioErrorCode.ERROR_WAV_FILE_CLOSE_FAIL);
        }
        // Truncates to whole seconds: 80000 bytes / 32000 = 2, and 31999 bytes give 0.
        return (int) (recordedBytes / BYTES_PER_SECOND);
    }

    /**
     * Stops a running recording and frees the microphone.
     */
    public void release() {
        // stop ends the recording thread first, so the AudioRecord is not released while that
        // thread may still read from it.
        stop();
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    /**
     * Without a listener the code is dropped. With a handler the callback runs on that handler's
     * thread; otherwise it runs on the caller's thread, which is the recording thread for read and
     * write errors.
     */
    private void failed(int errorCode) {
        RecorderListener listener = configuration.recorderListener;
        if (listener == null) {
            return;
        }
        if (configuration.handler != null) {
            configuration.handler.post(() -> listener.recordFailed(errorCode));
        } else {
            listener.recordFailed(errorCode);
        }
    }
}

/*
 * Records 16 kHz mono 16-bit PCM through a WAV file recorder and forwards it to the
 * RecorderListener. The first frame of each session is written through WavFileWriter into
 * first.wav, and the bytes FileUtil reads back from that file are sent in place of the raw frame.
 * Later frames go out as copies of the raw chunks. The hasStart and hasStop flags coordinate
 * startRecord, stopRecord, cancelRecord and the recorder's onStop callback, while reset re-arms
 * the first-frame path.
 */
package cj.youdao.ydasr.recorder

import android.media.AudioFormat
import android.media.MediaRecorder
import cj.youdao.api.audio.AudioTask
import cj.youdao.api.audio.OnAudioRecordListener
import cj.youdao.audio.common.AudioChunkWrapper
import cj.youdao.audio.recorder.AudioDefaultWavFileRecorder
import cj.youdao.audio.recorder.AudioRecordConfig
import cj.youdao.audio.recorder.SilenceDetectorConfig
import cj.youdao.audio.wav.WavFileWriter
import cj.youdao.ydasr.asrengine.utils.AsrLog
import cj.youdao.ydasr.common.AsrExecutor
import cj.youdao.ydasr.common.FileUtil
import java.io.File
import java.io.IOException

class YdRecorder(filePath: String,fileName:String,recorderListener: RecorderListener): BaseRecorder(recorderListener) {

    /**
     * Set by the recorder's onStop callback and cleared by startRecord; while it is set, incoming
     * frames are dropped.
     */
    private var hasStop = false
    /**
     * True from startRecord until stopRecord or cancelRecord, so only the first of those two acts
     * on a session.
     */
    private var hasStart = false

    companion object {
        private const val RECORD_INTERVAL = 200
    }

    private var mAudioRecorder: AudioDefaultWavFileRecorder? = null

    private var mAudioRecordConfig: AudioRecordConfig? = null

    private var mIsFirstFrame = false

    private val mOnAudioRecordListener: OnAudioRecordListener = object : OnAudioRecordListener {
        override fun onStart(task: AudioTask?) {
            mIsFirstFrame = true
            AsrLog.e(("onStart:asr record onStart， id:" + task?.id))
            mRecorderListener.onStartRecord()
        }

        override fun onAudioFrameRecorded(task: AudioTask?, audioChunkWrapper: AudioChunkWrapper?) {
            AsrLog.d("audioChunkWrapper")
            // Frames that arrive after onStop are ignored, and volume is reported only for frames
            // that are forwarded.
            if(audioChunkWrapper!=null&&!hasStop) {
            if (mIsFirstFrame) {
                //发送头文件
                mIsFirstFrame = false
                AsrLog.e("head msg")
                // clone hands the listener a separate array from the chunk wrapper's bytes.
                sendHeaderWithData(filePath,audioChunkWrapper.toBytes().clone())
            } else {
                //非头文件，直接发送
                mRecorderListener.onNext(audioChunkWrapper.toBytes().clone())
            }
            mRecorderListener.onVolumeChange(audioChunkWrapper.maxAmplitudeRatio().toFloat())
        }
        }

        override fun onStop(task: AudioTask?) {
            AsrLog.e("onStop：asr record onStop  id:"+task?.id+"  "+Thread.currentThread())
            mRecorderListener.onStopRecord()
            hasStop = true
            // Re-arms the first-frame path, so the next session again starts with the first.wav
            // bytes.
            reset()
        }

        override fun onRelease() {

        }

        override fun onError(code: Int) {
            AsrLog.e("asr record onError:$code")
            mRecorderListener.onError("record error with code:$code")
        }

        override fun onSilence(duration: Long) {}
        override fun onReady() {

        }
    }

    init {
        initRecord(filePath,fileName)
    }

    private fun initRecord(dirPath: String,fileName:String) {
        // The buffer is 320*10*2 = 6400 bytes. At 16000 samples per second and 2 bytes per mono
        // sample, that is 32000 bytes per second, so one buffer holds 200 ms of audio.
        val audioConfig = AudioRecordConfig(
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
            AudioFormat.CHANNEL_IN_MONO,
            16000,
            AudioFormat.ENCODING_PCM_16BIT,
            320 * 10 * 2
        )
        mAudioRecordConfig = audioConfig
        val dir = File(dirPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // The path is plain concatenation, so dirPath must end with a separator; any existing file
        // of that name is deleted first.
        val pcmFile = File("$dirPath$fileName")
        if (pcmFile.exists()) {
            pcmFile.delete()
        }
        mAudioRecorder = AudioDefaultWavFileRecorder(
            audioConfig,
            pcmFile,
            SilenceDetectorConfig.NO_SILENCE_CONFIG,
            mOnAudioRecordListener
        )
    }

    private fun sendHeaderWithData(dirPath:String,data: ByteArray) {
        try {
            val dir = File(dirPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val headerFile = File("${dirPath}first.wav")
            if (headerFile.exists()) {
                headerFile.delete()
            }
            val wavFileWriter = WavFileWriter()
            wavFileWriter.openFile(
                headerFile.absolutePath,
                mAudioRecordConfig!!.sampleRateInHz(),
                mAudioRecordConfig!!.channelCount(),
                mAudioRecordConfig!!.bitsPerSample()
            )
            wavFileWriter.writeData(data, 0, data.size)
            wavFileWriter.closeFile()
            // If the read gives null, the method returns without sending; an IOException is only
            // printed, so in either case no first chunk reaches the listener.
            val headAudio: ByteArray = FileUtil.readAudioFile(headerFile)?:return
            mRecorderListener.onNext(headAudio)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun cancelRecord() {
        AsrLog.e("YdRecord:cancelRecord hasStart："+hasStart)
        if (hasStart) {
            hasStart = false
            clearAudioRecordListener()
            mAudioRecorder?.stop()
        }
    }

    fun clearAudioRecordListener() {
        mAudioRecorder?.clearOnAudioRecordListener()
    }

    override fun release() {
        mAudioRecorder?.release()
        // After release, every call through mAudioRecorder does nothing, so release must be the
        // last call.
        mAudioRecorder = null
    }

    override fun reset() {
        AsrLog.e("record reset")
        // Only the first-frame flag is changed; the flags and the recorder are left as they are.
        mIsFirstFrame = true
    }

    override fun startRecord() {
        // The previous session is stopped with its listener detached (its stop, which ends later,
        // goes to an empty stop listener), and the listener is attached again before the new start.
        mAudioRecorder?.clearOnAudioRecordListener()
        mAudioRecorder?.stop { }
        // Cleared before the listener is attached again, so frames of the new session are
        // forwarded.
        hasStop = false
        reset()
        hasStart = true
        AsrLog.e("startRecord：setOnAudioRecordListener "+Thread.currentThread())
        mAudioRecorder?.setOnAudioRecordListener(mOnAudioRecordListener)
        mAudioRecorder?.start()
    }

    override fun stopRecord() {
        AsrLog.e("stopRecord：record stop hasStart："+hasStart)
        // hasStart is cleared at once, so later stopRecord or cancelRecord calls do nothing. The
        // actual stop runs 200 ms later on the UI thread, unless startRecord began a new session.
        if (hasStart) {
            hasStart = false
            AsrExecutor.runOnuUiThreadDelay({ AsrLog.e("stopRecord：stop "+Thread.currentThread())
                if (!hasStart) mAudioRecorder?.stop() }, RECORD_INTERVAL.toLong())
        }
    }
}

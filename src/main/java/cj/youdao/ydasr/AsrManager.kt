/*
 * Runs one speech-recognition session: it picks an audio source, streams the audio to a
 * ZhiYunAsrEngine and passes results and errors to one AsrListener. In start mode the recorder
 * callbacks drive the engine: start of recording connects, each chunk is sent, and stop of
 * recording sends the end message. In startConnect mode the caller pushes bytes through
 * insertAudioBytes instead. Engine callbacks arm three UI-thread timers for start silence, end
 * silence and sentence timeout, which share the flags mHasStart, mHasReconnect, isCancel and
 * hasStop with start, stop and cancel. mAsrParams must be set by start or startConnect before the
 * engine calls back.
 */
package cj.youdao.ydasr

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import cj.youdao.audio.recorder.AudioRecordConfig
import cj.youdao.audio.wav.WavFileWriter
import cj.youdao.ydasr.asrengine.AsrEngineListener
import cj.youdao.ydasr.asrengine.ZhiYunAsrEngine
import cj.youdao.ydasr.asrengine.model.AsrDetailError
import cj.youdao.ydasr.asrengine.model.AsrError
import cj.youdao.ydasr.asrengine.model.AsrErrorMsg
import cj.youdao.ydasr.asrengine.model.AsrResult
import cj.youdao.ydasr.asrengine.model.AsrResultCode
import cj.youdao.ydasr.asrengine.model.Result
import cj.youdao.ydasr.asrengine.utils.AsrLog
import cj.youdao.ydasr.common.AsrExecutor
import cj.youdao.ydasr.common.FileUtil
import cj.youdao.ydasr.recorder.BaseRecorder
import cj.youdao.ydasr.recorder.BufferAudioBytes
import cj.youdao.ydasr.recorder.RecorderListener
import cj.youdao.ydasr.recorder.YdRecorder
import cj.youdao.ydasr.recorder.bluetooth.BluetoothController
import cj.youdao.ydasr.recorder.bluetooth.BluetoothListener
import cj.youdao.ydasr.recorder.device.CaptureAudioRecorder
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * 该类是对录音、识别逻辑的高级封装
 */
class AsrManager private constructor(
        context: Context,
        asrListener: AsrListener
) {
    /**
     * Held weakly because the manager lives in the static INSTANCE; once the Context is collected,
     * start and startConnect report INTERNAL_CONTEXT_LOST and return.
     */
    private val mContextReference: WeakReference<Context>
    private var mRecorder: BaseRecorder? = null
    private var mAsrEngine: ZhiYunAsrEngine? = null
    private val mAsrListener: AsrListener = asrListener
    private var mAsrConfig: AsrConfig? = null
    /**
     * Assigned only by start and startConnect; onConnect and the timer runnables read it, so they
     * must not run before one of those calls.
     */
    private lateinit var mAsrParams: AsrParams
    private val mBluetoothController: BluetoothController
    /**
     * Updated from every onNext result and cleared by cancel; used as the fallback request id when
     * an error or final result has none of its own.
     */
    private var mRequestId: String? = null

    var bufferAudioBytes : BufferAudioBytes? = null

    /**
     * True from start or startConnect until stop, cancel or destroy; only then does onConnect
     * report a start, and only then does stop do any work.
     */
    @Volatile
    private var mHasStart = false
    /**
     * Set by onReconnect so the next onConnect reports onAsrRestart instead of onAsrStart and does
     * not re-arm the start-silence timer.
     */
    @Volatile
    private var mHasReconnect: Boolean = false//等待中，正在重连
    /**
     * When true, onDisconnect skips the final result and the no-talk error; onDisconnect, start
     * and startConnect clear it again.
     */
    private var isCancel: Boolean = false  //是否主动断开
    /**
     * Set by stop; onConnect reads it with the two timestamps to handle a stop that came before
     * the connection.
     */
    private var hasStop: Boolean = false  //是否停止说话
    private var recordFilePath: String? = null
    private var recordFileName: String? = null
    /**
     * Gives the sample rate, channel count and bit depth of the WAV header built in
     * sendHeaderWithData.
     */
    private var mAudioRecordConfig: AudioRecordConfig = AudioRecordConfig.SAMPLE_16K_16BIT
    /**
     * Reset by startConnect and cleared on the first chunk sent with a header, so each connection
     * gets at most one header.
     */
    private var mIsFirstFrame = true//是否是第一个識別的音頻
    @JvmField
    var addWavHead = false  //本地录音文件添加文件头
    /**
     * Set by startConnect; only then does stop flush buffered bytes and send the end message
     * itself, and it clears the flag afterwards.
     */
    var writeAudioBytes = false  //写入音频方式录音 记录状态

    private var startTime: Long = 0
    private var stopTime: Long = 0
    /**
     * Example: start at 1000 ms and stop at 1250 ms gives 250 ms, which is not above 300, so
     * onConnect reports short speech and cancels.
     */
    private var DEFAULT_TIME: Long = 300  //默认300ms 判断短语音
    /**
     * Lower bound for the end-silence delay: timeoutEnd 200 becomes 500, while 800 stays 800.
     */
    private var DEFAULT_END_SILENT_TIME_OUT: Long = 500 //默认500ms超时

    /**
     * Computed in onConnect on a fresh (non-reconnect) connect; it stays 0 until then.
     */
    private var END_SILENT_TIME_OUT: Long = 0 //结束超时

    /**
     * When true, all three timer runnables return at once and only the server decides about
     * silence.
     */
    var mCloseLocalSilent: Boolean = false //关闭本地静音检测

    /**
     * Placeholder result with one empty Result, made by initAsrResult on connect; it is sent once
     * with last set to true, then nulled.
     */
    private var mAsrLastResult: AsrResult? = null  //上次返回结果
    /**
     * Holds the latest non-partial result. onDisconnect uses its presence to choose between a
     * final result and a no-talk error.
     */
    private var mLastResult: AsrResult? = null  //最近一句完整的识别结果

    private var inputSrc: InputSrc? = null

    enum class InputSrc {   // ASR 音频输入源
        BuildIn, // 内录（只有API >= 29才会生效，生效优先级 高于 MIC）
        Mic // 外录
    }

    var list: MutableList<ByteArray> = mutableListOf()


    /**
     * 识别引擎回调
     */
    private val mAsrEngineListener = object : AsrEngineListener {

        // Builds the placeholder first, so an ASR_SILENT_END error after this connect has
        // something to deliver.
        override fun onConnect() {
            AsrLog.d("AsrManager onConnect")
            initAsrResult()

            if (mHasStart) {
                if (!mHasReconnect) {
                    mAsrListener.onAsrStart()
                    // If no non-empty sentence arrives within timeoutStart ms, silentStartRunnable
                    // fires; onNext removes it on the first text.
                    AsrExecutor.runOnuUiThreadDelay(silentStartRunnable, mAsrParams.timeoutStart)
                    END_SILENT_TIME_OUT = if (mAsrParams.timeoutEnd < DEFAULT_END_SILENT_TIME_OUT) DEFAULT_END_SILENT_TIME_OUT else mAsrParams.timeoutEnd
                } else {
                    mAsrListener.onAsrRestart()
                }

                mHasReconnect = false
            }

            AsrLog.e("AsrManager onConnect has stop:" + hasStop)
            // Handles a stop that came before the connection (stop sets hasStop and clears
            // mHasStart): 300 ms or less is short speech and cancels, longer flushes the engine's
            // buffered audio.
            if (hasStop && !mHasStart && stopTime - startTime <= DEFAULT_TIME) {
                setShortTimeTip()

                cancel()
            } else if (hasStop && !mHasStart && stopTime - startTime > DEFAULT_TIME) {
                mAsrEngine?.sendBufferMsg()
            }
        }

        // Runs for normal ends and cancels alike: it clears the engine state and always reports
        // onAsrStop. Only a non-cancelled end delivers a final result, or a no-talk error when no
        // sentence was completed.
        override fun onDisconnect(requestId: String?) {
            AsrLog.d("AsrManager onDisconnect")
            list.clear()
            mAsrEngine?.reset()

            AsrLog.d("AsrManager onDisconnect isCancel:" + isCancel)
            if (!isCancel) {
                AsrLog.d("AsrManager onDisconnect")
                if (mLastResult == null) {
                    setSilenceResult(requestId)
                } else {
                    setLastASRResult(requestId)
                }
            }

            mAsrListener.onAsrStop()

            isCancel = false
            // Only the two silence timers are removed here; sentenceRunnable stays posted until it
            // fires or cancel or destroy removes it.
            AsrExecutor.removeUiRunnable(silentStartRunnable)
            AsrExecutor.removeUiRunnable(silentEndRunnable)
        }

        // Server silence at the start becomes a NO_VOICE error, server silence at the end delivers
        // the placeholder as final, and any other error is forwarded. Every branch ends in cancel
        // and an engine reset, so any engine error ends the session.
        override fun onError(error: AsrError) {
            AsrLog.d("AsrManager onError:" + error.getAsrDetailError().getDes() + error.getAsrDetailError().getCode() + " ")

            val code = error.getAsrDetailError().getCode()
            if (AsrResultCode.ASR_SILENT_START.getCode() == code) {
                //静音开头
                AsrLog.d("AsrManager onError ASR_SILENT_START")
                if (AsrConfig.getInstance().isSilentDetection()) {
                    mAsrListener.onAsrSilentStart()
                }

                mAsrListener.onAsrError(
                        AsrError(
                            AsrDetailError(AsrResultCode.ASR_SILENT_START.getCode(), AsrResultCode.ASR_SILENT_START.getDes()),
                            AsrErrorMsg.NO_VOICE, mRequestId
                        )
                )
            } else if (AsrResultCode.ASR_SILENT_END.getCode() == code) {
                AsrLog.d("AsrManager onError ASR_SILENT_END")
                if (AsrConfig.getInstance().isSilentDetection()) {
                    mAsrListener.onAsrSilentEnd()
                }

                val lastASRResult = mAsrLastResult
                if (lastASRResult != null) {
                    lastASRResult.setLast(true)
                    lastASRResult.setRequestId(mRequestId)
                    AsrLog.d("AsrManager onError last is true")
                    mAsrListener.onAsrNext(lastASRResult, true)
                    mAsrLastResult = null
                }
            } else {
                mAsrListener.onAsrError(error)
                cancel()
            }

            cancel()
            mAsrEngine?.reset()
        }

        // Each non-empty text pushes the end-silence and sentence deadlines out again and stops
        // the start-silence deadline; empty text touches no timer.
        override fun onNext(result: AsrResult) {
            val sentence = result.printSentence()
            mRequestId = result.getRequestId()

            // 识别结果为空时什么都不做
            if (sentence.isNotEmpty()) {
                //说话超时设定
                AsrExecutor.removeUiRunnable(silentStartRunnable)

                //说话后开始静音超时处理
                AsrExecutor.removeUiRunnable(silentEndRunnable)
                AsrExecutor.runOnuUiThreadDelay(silentEndRunnable, END_SILENT_TIME_OUT)

                //当前语气停顿到过阈值，视为本句子结束
                AsrExecutor.removeUiRunnable(sentenceRunnable)
                AsrExecutor.runOnuUiThreadDelay(sentenceRunnable, mAsrParams.sentenceTimeout)

                // The timers above are already re-armed, even when the result carries no Result
                // entries to report.
                if (result.getResult() == null || result.getResult().isEmpty()) {
                    return
                }

                val st = result.getResult()[0].getSt()
                if (st == null) {
                    return
                }

                // The second argument is true when the engine marks the sentence as not partial,
                // that is complete.
                mAsrListener.onAsrNext(result, !st.getPartial())
                AsrLog.d("AsrManager onNext:" + !st.getPartial())
                if (!st.getPartial()) {
                    //句子尾缓存
                    mLastResult = result
                }
            }
        }

        // Only the first reconnect in a row notifies the listener and stops the recorder; later
        // ones just keep the flag set until onConnect, stop or cancel clears it.
        override fun onReconnect() {
            AsrLog.d("AsrManager onReconnect")
            if (!mHasReconnect) {
                mAsrListener.onAsrReconnecting()
                mRecorder?.stopRecord()
                mRecorder?.reset()
            }

            mHasReconnect = true
        }

    }

    /**
     * 开头静音超时处理
     */
    private val silentStartRunnable = Runnable {
        AsrLog.d("AsrManager silentStartRunnable asr duration type: "+mAsrParams.asrDurationType)
        if (mCloseLocalSilent) return@Runnable

        // In short mode, no speech before timeoutStart is an error and ends the session; other
        // modes only notify, and only if silent detection is on.
        if (mAsrParams.asrDurationType == "short") {
            mAsrListener.onAsrError(
                    AsrError(
                        AsrDetailError(AsrResultCode.ASR_SILENT_START.getCode(), AsrResultCode.ASR_SILENT_START.getDes()),
                        AsrErrorMsg.NO_VOICE, mRequestId
                    )
            )
            cancel()
        }

        if (AsrConfig.getInstance().isSilentDetection()) {
            mAsrListener.onAsrSilentStart()
        }
    }

    /**
     * Fires END_SILENT_TIME_OUT ms after the last non-empty text. In short mode it calls stop,
     * whose disconnect leads onDisconnect to deliver the final result.
     */
    private val silentEndRunnable = Runnable {
        AsrLog.d("AsrManager silentEndRunnable asr duration type: "+mAsrParams.asrDurationType)
        if (mCloseLocalSilent) return@Runnable
        if (mAsrParams.asrDurationType == "short") stop()

        if (AsrConfig.getInstance().isSilentDetection()) {
            mAsrListener.onAsrSilentEnd()
        }
    }

    /**
     * Fires sentenceTimeout ms after the last non-empty text. If a complete sentence is held, the
     * placeholder is delivered as final and both results are cleared.
     */
    private val sentenceRunnable = Runnable {
        if (mCloseLocalSilent) return@Runnable

        mLastResult?.let {
            if (it.printSentence().isNotEmpty()) {
                AsrLog.d("AsrManager sentenceRunnable Sentence: " + it.printSentence())
                setLastASRResult(mRequestId)
            }
        }
    }

    /**
     * 录音回调
     */
    private val mRecorderListener = object : RecorderListener {
        // A recorder failure is reported as RECORD_ERROR and ends the session through stop.
        override fun onError(msg: String) {
            AsrLog.d("AsrManager RecorderListener onRecordError")
            mAsrListener.onAsrError(
                    AsrError(
                            AsrDetailError(AsrResultCode.INTERNAL_RECORD_ERROR.code, AsrResultCode.INTERNAL_RECORD_ERROR.des),
                            AsrErrorMsg.RECORD_ERROR
                    )
            )
            stop()
        }

        override fun onNext(bytes: ByteArray) {
            AsrLog.d("AsrManager RecorderListener onNext")

            //发送到服务器
            mAsrEngine?.sendMsg(bytes)
        }

        // In start mode the engine connects only once the recorder reports that recording began;
        // start creates the engine before startRecord so it exists here.
        override fun onStartRecord() {
            mAsrEngine?.connect()
            AsrLog.d("AsrManager RecorderListener onStartRecord")
        }

        override fun onStopRecord() {
            AsrLog.d("AsrManager RecorderListener onStopRecord")
            // Ending the recording tells the engine the audio is complete.
            mAsrEngine?.sendEndMsg()
        }

        override fun onVolumeChange(volume: Float) {
            // Volume updates come from the recorder and are posted to the UI thread before
            // reaching the listener.
            AsrExecutor.runOnUiThread { mAsrListener.onAsrVolumeChange(volume) }
        }
    }

    /**
     * Reports a missing RECORD_AUDIO permission to the given listener and returns false, so both
     * start methods return before touching recorder or engine.
     */
    private fun checkPermission(context: Context, listener: AsrListener): Boolean {
        val recordPerm = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
        if (recordPerm == PackageManager.PERMISSION_DENIED) {
            listener.onAsrError(
                    AsrError(
                            AsrDetailError(AsrResultCode.INTERNAL_PERMISSION_ERROR.code, AsrResultCode.INTERNAL_PERMISSION_ERROR.des),
                            AsrErrorMsg.NO_RECORD_PERMISSION
                    )
            )
            return false
        }
        return true
    }

    /**
     * Does nothing if a placeholder is already waiting, so a reconnect keeps the one not yet
     * delivered.
     */
    private fun initAsrResult() {
        if (mAsrLastResult == null) {
            val results = arrayListOf<Result>()
            results.add(Result(null, 0))
            mAsrLastResult = AsrResult(
                    results.toList(),
                    AsrResultCode.SUCCESS.code,
                    "",
                    "",
                    mAsrParams.lang
            )
        }
    }

    /**
     * Writes the chunk into "first.wav" with a header from mAudioRecordConfig, reads the whole
     * file back and sends it as one message. On IOException only the trace is printed and nothing
     * is sent.
     */
    private fun sendHeaderWithData(filePath: String, bytes: ByteArray) {
        //添加文件头，发送一次。只会发生一次
        AsrLog.d("AsrManager sendHeaderWithData length:" + bytes.size)
        try {
            val destDir = File(filePath)
            if (!destDir.exists()) {
                destDir.mkdirs()
            }

            // The name is appended directly, so filePath must end with a separator: "/cache/"
            // gives "/cache/first.wav". Both start methods add File.separator to the default path.
            val wavFile = File(filePath + "first.wav")
            if (wavFile.exists()) wavFile.delete()
            val wavFileWriter = WavFileWriter()
            wavFileWriter.openFile(
                    wavFile.absolutePath, mAudioRecordConfig.sampleRateInHz(),
                    mAudioRecordConfig.channelCount(), mAudioRecordConfig.bitsPerSample()
            )

            wavFileWriter.writeData(bytes, 0, bytes.size)
            wavFileWriter.closeFile()
            val wavBytes = FileUtil.readAudioFile(wavFile)
            if (wavBytes != null) mAsrEngine?.sendMsg(wavBytes)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * This setter and the ones like it write to the shared AsrConfig singleton, fetching it the
     * first time.
     */
    fun setDebugOn(debug: Boolean = false) {
        if (mAsrConfig == null) {
            mAsrConfig = AsrConfig.getInstance()
        }

        mAsrConfig?.setDebug(debug)
    }

    /**
     * Needs a held complete sentence, then delivers the placeholder object as final; an empty
     * requestId falls back to mRequestId. Both fields are nulled afterwards, so nothing is
     * delivered twice.
     */
    private fun setLastASRResult(requestId: String?) {
        AsrLog.d("AsrManager setLastASRResult ")

        mLastResult?.run {
            mAsrLastResult?.run {
                this.setLast(true)
                if (TextUtils.isEmpty(requestId)) {
                    this.setRequestId(mRequestId)
                } else {
                    this.setRequestId(requestId)
                }

                AsrLog.d("AsrManager setLastASRResult succ")
                mAsrListener.onAsrNext(this, true)

                mAsrLastResult = null
                mLastResult = null
            }
        }
    }

    fun setPriorityUseServerSilent(priorityUseServerSilent: Boolean = false) {
        if (mAsrConfig == null) {
            mAsrConfig = AsrConfig.getInstance()
        }

        mAsrConfig?.setPriorityUseServerSilent(priorityUseServerSilent)
    }

    private fun setShortTimeTip() {
        AsrLog.d("AsrManager setShortTimeTip")
        mAsrListener.onAsrError(
                AsrError(
                        AsrDetailError(AsrResultCode.ASR_SHORT_TIME_TALK.getCode(), AsrResultCode.ASR_SHORT_TIME_TALK.getDes()),
                        AsrErrorMsg.SPEECH_SHORT
                )
        )
    }

    /**
     * Both branches send the same NO_VOICE error and differ only in the request id, which is
     * mRequestId when requestId is null or empty.
     */
    private fun setSilenceResult(requestId:String?) {
        AsrLog.d("AsrManager setSilenceResult")
        if (TextUtils.isEmpty(requestId)) {
            mAsrListener.onAsrError(
                    AsrError(
                            AsrDetailError(AsrResultCode.ASR_SILENT_NO_TALK.getCode(), AsrResultCode.ASR_SILENT_NO_TALK.getDes()),
                            AsrErrorMsg.NO_VOICE, mRequestId
                    )
            )
        } else {
            mAsrListener.onAsrError(
                    AsrError(
                            AsrDetailError(AsrResultCode.ASR_SILENT_NO_TALK.getCode(), AsrResultCode.ASR_SILENT_NO_TALK.getDes()),
                            AsrErrorMsg.NO_VOICE, requestId
                    )
            )
        }
    }

    fun setSilentCallback(silentCallback: Boolean=false) {
        if (mAsrConfig == null) {
            mAsrConfig = AsrConfig.getInstance()
        }

        mAsrConfig?.setSilentDetection(silentCallback)
    }

    /**
     * 取消录音
     */
    fun cancel() {
        AsrLog.d("AsrManager cancel")
        mRequestId = null
        isCancel = true

        bufferAudioBytes?.resetList()

        if (mRecorder is YdRecorder) (mRecorder as YdRecorder).cancelRecord()
        mBluetoothController.stop()
        mRecorder?.stopRecord()
        mRecorder?.reset()


        mAsrEngine?.reset()
        mAsrEngine?.cancelConnect()

        mHasStart = false
        mHasReconnect = false
        mLastResult = null

        AsrExecutor.removeUiRunnable(silentStartRunnable)
        AsrExecutor.removeUiRunnable(silentEndRunnable)
        AsrExecutor.removeUiRunnable(sentenceRunnable)
    }

    fun closeLocalSilent(mCloseLocal: Boolean) {
        mCloseLocalSilent = mCloseLocal
    }

    /**
     * 销毁录音相关
     */
    fun destroy() {
        AsrLog.d("AsrManager destroy")
        stop()

        mRecorder?.release()

        mRecorder = null
        INSTANCE = null
        mHasStart = false
        mHasReconnect = false
        hasStop = false
        mLastResult = null

        AsrExecutor.removeUiRunnable(silentStartRunnable)
        AsrExecutor.removeUiRunnable(silentEndRunnable)
        AsrExecutor.removeUiRunnable(sentenceRunnable)
    }

    /**
     * Buffers the bytes and returns if nothing is ready to send. The first ready chunk after
     * startConnect goes out with a WAV header when addWavHead is set; later calls drain the whole
     * buffer.
     */
    fun insertAudioBytes(byteArray: ByteArray) {
        AsrLog.d("AsrManager insertAudioBytes bytes length: " + byteArray.size)

        if (bufferAudioBytes == null) {
            bufferAudioBytes = BufferAudioBytes.getInstance()
        }

        bufferAudioBytes!!.writeAudioBytes(byteArray)
        if (!bufferAudioBytes!!.hasNext()) {
            AsrLog.d("AsrManager insertAudioBytes no buffer")
            return
        }

        if (addWavHead && mIsFirstFrame) {
            //添加文件头，每次连接只发送一次
            mIsFirstFrame = false
            // This path needs recordFilePath; startConnect sets it to the cache directory when it
            // is null. Chunks left after this one wait for the next insert.
            sendHeaderWithData(this.recordFilePath!!, bufferAudioBytes!!.next())
        } else {
            sendNextData()
        }
    }

    fun isTestUrl(testUrl: Boolean) {
        AsrConfig.getInstance().isTestUrl = testUrl
    }

    /**
     * Synchronized so two callers cannot interleave their reads from the same buffer.
     */
    @Synchronized
    fun sendNextData() {
        if (bufferAudioBytes == null) return

        AsrLog.d("AsrManager sendNextData")
        while (bufferAudioBytes!!.hasNext()) {
            mAsrEngine?.sendMsg(bufferAudioBytes!!.next())
        }
    }

    fun setASRExtra(extra: MutableMap<String, Any>) {
        if (mAsrConfig == null) {
            mAsrConfig = AsrConfig.getInstance()
        }

        mAsrConfig?.extra = extra
    }

    fun setASRResultRemovePunctuation(removePunctuation: Boolean) {
        if (mAsrConfig == null) {
            mAsrConfig = AsrConfig.getInstance()
        }

        // The config stores the opposite meaning: removePunctuation true sets isPunctuation false.
        mAsrConfig?.isPunctuation = !removePunctuation
    }

    /**
     * Only a real change releases the current recorder and cancels the session; start then builds
     * a recorder for the new source.
     */
    fun setAudioInputSrc(src: InputSrc) {
        if (this.inputSrc != src) {
            this.inputSrc = src

            mRecorder?.apply {
                stopRecord()
                release()
                mRecorder = null
            }

            cancel()
        }
    }

    /**
     * 开始录音
     */
    fun start(paramsMap: MutableMap<String, Any>) {
        // startTime is later compared with stopTime in onConnect to detect short speech.
        startTime = System.currentTimeMillis()
        mAsrParams = AsrParams(paramsMap)
        mAsrParams.addParam("APP_KEY", YDASRApplication.mAppKey)
        mLastResult = null

        val context = mContextReference.get()
        if (null == context) {
            mAsrEngineListener.onError(
                    AsrError(
                            AsrDetailError(
                                    AsrResultCode.INTERNAL_CONTEXT_LOST.code,
                                    AsrResultCode.INTERNAL_CONTEXT_LOST.des
                            )
                    )
            )
            return
        }

        if (!checkPermission(context, mAsrListener)) {
            return
        }

        // Ends any earlier session before the new recorder and engine are created.
        cancel()
        hasStop = false

        // Device capture is used only on API 29 or higher with BuildIn; otherwise a file recorder
        // is used, with the cache directory and "ydtemp.wav" as defaults for an empty path or
        // name.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && inputSrc == InputSrc.BuildIn){
            mRecorder = CaptureAudioRecorder(mRecorderListener)
        }else{
            this.recordFilePath = mAsrParams.recordFilePath
            if (TextUtils.isEmpty(recordFilePath)) {
                this.recordFilePath = context.cacheDir.absolutePath + File.separator
            }
            this.recordFileName = mAsrParams.recordFileName
            if (TextUtils.isEmpty(recordFileName)) {
                this.recordFileName = "ydtemp.wav"
            }
            mRecorder = YdRecorder(
                    recordFilePath!!,
                    recordFileName!!,
                    mRecorderListener
            )
        }

        isCancel = false
        mBluetoothController.start()

        mHasStart = true
        // Created before startRecord, because onStartRecord calls connect on it.
        mAsrEngine = ZhiYunAsrEngine(context, mAsrEngineListener, mAsrParams)

        mRecorder?.startRecord()
    }

    /**
     * 开始连接
     */
    fun startConnect(paramsMap: MutableMap<String, Any>) {
        // Starts a session without a recorder: the engine connects at once and the caller supplies
        // audio through insertAudioBytes.
        AsrLog.d("AsrManager startConnect")
        writeAudioBytes = true

        mAsrParams = AsrParams(paramsMap)
        mAsrParams.addParam("APP_KEY", YDASRApplication.mAppKey)
        mLastResult = null

        val context = mContextReference.get()
        if (null == context) {
            mAsrEngineListener.onError(
                    AsrError(
                            AsrDetailError(AsrResultCode.INTERNAL_CONTEXT_LOST.getCode(), AsrResultCode.INTERNAL_CONTEXT_LOST.getDes())
                    )
            )
            return
        }

        if (!checkPermission(context, mAsrListener)) {
            return
        }

        // Only a null path is replaced, so a path set by an earlier start is kept.
        if (recordFilePath == null) {
            this.recordFilePath = context.cacheDir.absolutePath + File.separator
        }

        cancel()
        isCancel = false
        mBluetoothController.start()
        mHasStart = true
        hasStop = false
        mIsFirstFrame = true

        bufferAudioBytes = BufferAudioBytes.getInstance()
        mAsrEngine = ZhiYunAsrEngine(context, mAsrEngineListener, mAsrParams)
        mAsrEngine!!.connect()
    }

    /**
     * 停止录音
     */
    fun stop() {
        // A no-op unless a session started. Stopping the recorder leads to sendEndMsg through
        // onStopRecord, and disconnect leads to onDisconnect, which delivers the final result.
        AsrLog.d("AsrManager stop")
        if (mHasStart) {
            stopTime = System.currentTimeMillis()

            mRecorder?.stopRecord()
            mBluetoothController.stop()
            hasStop = true

            //发送bufferBytes数据
            if(writeAudioBytes){
                // In write mode one more chunk from the buffer is sent before the end message.
                if(bufferAudioBytes != null && bufferAudioBytes!!.hasBufferNext()){
                    AsrLog.d("AsrManager stop send buffer bytes")
                    mAsrEngine?.sendMsg(bufferAudioBytes!!.next())
                }

                mAsrEngine?.sendEndMsg()
                writeAudioBytes = false
            }

            mAsrEngine?.disconnect()
            mHasStart = false
            mHasReconnect = false

            AsrExecutor.removeUiRunnable(silentStartRunnable)
            AsrExecutor.removeUiRunnable(silentEndRunnable)
        }
    }

    @Keep
    companion object {
        @Volatile
        private var INSTANCE: AsrManager? = null

        /**
         * Double-checked creation under the class lock; while an instance exists, the context and
         * listener of later calls are ignored.
         */
        @JvmStatic
        fun getInstance(context: Context, asrListener: AsrListener): AsrManager? {
            if (INSTANCE == null) {
                synchronized(AsrManager::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = AsrManager(context, asrListener)
                        AsrConfig.getInstance().mLogFilePath = context.cacheDir.absolutePath + File.separator
                    }
                }
            }
            return INSTANCE
        }
    }

    init {
        mContextReference = WeakReference(context)
        /**
         * 蓝牙启动监听
         */
        mBluetoothController = BluetoothController(context, object : BluetoothListener {
            override fun onHeadsetConnected() {
                AsrLog.d("AsrManager BluetoothListener onHeadsetConnected")
            }

            override fun onHeadsetDisconnected() {
                //蓝牙断开时回调 onBluetoothAudioDisconnected
                AsrLog.d("AsrManager BluetoothListener onHeadsetDisconnected")
                mAsrListener.onBluetoothAudioDisconnected()
            }

            override fun onScoAudioConnected() {
                AsrLog.d("AsrManager BluetoothListener onScoAudioConnected")
                mAsrListener.onBluetoothAudioConnected()
            }

            override fun onScoAudioDisconnected() {
                AsrLog.d("AsrManager BluetoothListener onScoAudioDisconnected")
                mAsrListener.onBluetoothAudioDisconnected()
            }
        })
    }
}

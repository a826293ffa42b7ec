/*
 * Streams audio to a speech recognition server over a WebSocket and turns its JSON replies into
 * AsrEngineListener callbacks. connect builds a signed, DES-encoded URL with initUrl and creates a
 * single WsManager that reports to mWsStateListener. sendMsg and sendEndMsg append chunks to
 * mAudioBuffer. sendBufferMsg then sends every chunk past index on the ASR thread once the socket
 * is connected, so chunks queued before the connection opens go out later in their original order.
 * Ending replies, errors and socket failures detach the status listener. reset empties the buffer
 * and index.
 */
package cj.youdao.ydasr.asrengine

import android.content.Context
import android.text.TextUtils
import cj.youdao.ydasr.AsrConfig
import cj.youdao.ydasr.AsrParams
import cj.youdao.ydasr.asrengine.model.AsrDetailError
import cj.youdao.ydasr.asrengine.model.AsrError
import cj.youdao.ydasr.asrengine.model.AsrErrorMsg
import cj.youdao.ydasr.asrengine.model.AsrResult
import cj.youdao.ydasr.asrengine.model.AsrResultCode
import cj.youdao.ydasr.asrengine.utils.AsrLog
import cj.youdao.ydasr.asrengine.utils.SharedPreferencesUtils
import cj.youdao.ydasr.asrengine.utils.desEncode
import cj.youdao.ydasr.asrengine.utils.packageSignature
import cj.youdao.ydasr.asrengine.utils.sha256
import cj.youdao.ydasr.common.AsrExecutor
import cj.youdao.ydasr.common.Consts
import cj.youdao.ydasr.common.ws.WsManager
import cj.youdao.ydasr.common.ws.WsStatusListener
import com.google.gson.Gson
import okhttp3.Response
import okio.ByteString
import java.net.URLEncoder
import java.util.UUID

/**
 * WebSocketClient长链接引擎，负责与后台的数据交互
 * 将数据传输到后台，并对后台返回的消息结果进行转换处理
 */
class ZhiYunAsrEngine(
    private val context: Context,
    asrEngineListener: AsrEngineListener,
    private val params: AsrParams
) : BaseAsrEngine(asrEngineListener, params) {

    /**
     * Holds the full wss base including the stream API path, and is rebuilt on every initUrl call.
     */
    private lateinit var host: String

    private lateinit var mUrl: String
    /**
     * Becomes true only after a successful result, so an end message that arrives before any
     * result is reported as a server error rather than as a normal end.
     */
    private var hasConnect = false
    private var mWsManager: WsManager? = null

    /**
     * Chunks are removed only by reset; index counts how many have already been sent, so entries
     * from index onward are still pending.
     */
    private val mAudioBuffer: MutableList<ByteString> = ArrayList()
    private var index = 0

    private val mWsStateListener = object : WsStatusListener() {

        override fun onOpen(response: Response?) {
            AsrLog.d("ZhiYunAsrEngine connect success")
            mAsrEngineListener.onConnect()
        }

        override fun onMessage(info: String?) {
            if (info.isNullOrEmpty()) return
            AsrLog.d("ZhiYunAsrEngine result:$info")
            val result = Gson().fromJson(info, AsrResult::class.java)
            // The parsed lang is overwritten with the language requested in params.
            result.lang = params.lang
            when (result.errorCode) {
                AsrResultCode.SUCCESS.code -> {
                    // 成功
                    hasConnect = true
                    mAsrEngineListener.onNext(result)
                }
                // The order of checks matters: a missing prior success wins over closeCode, so
                // closeCode "1" arriving before any result reports a server error, not silence;
                // "1" and "2" map to the silent start and end codes with NO_VOICE, and anything
                // else is a normal disconnect carrying the requestId.
                AsrResultCode.END_MSG_MISSING.code -> { // 结束
                    mWsManager?.removeStatusListener(this)
                    when {
                        !hasConnect -> {
                            AsrResultCode.ASR_SERVER_ERROR.run {
                                mAsrEngineListener.onError(AsrError(AsrDetailError(code, des), AsrErrorMsg.UNKNOWN, result.requestId))
                            }
                        }
                        result.closeCode == "1" -> {
                            AsrResultCode.ASR_SILENT_START.run {
                                mAsrEngineListener.onError(AsrError(AsrDetailError(code, des), AsrErrorMsg.NO_VOICE))
                            }
                        }
                        result.closeCode == "2" -> {
                            AsrResultCode.ASR_SILENT_END.run {
                                mAsrEngineListener.onError(AsrError(AsrDetailError(code, des), AsrErrorMsg.NO_VOICE))
                            }
                        }
                        else -> {
                            mAsrEngineListener.onDisconnect(result.requestId)
                        }
                    }
                }
                else -> {   // 错误信息
                    // Any code other than success or end detaches the listener and is translated
                    // by setASRErrorCode.
                    mWsManager?.removeStatusListener(this)
                    mAsrEngineListener.onError(setASRErrorCode(result))
                }
            }

        }

        override fun onFailure(code: Int, errLog: String?) {
            AsrLog.d("ZhiYunAsrEngine connect failed：$errLog")
            mWsManager?.removeStatusListener(this)
            when (code) {
                // Only a failure code equal to the numeric value of ASR_SERVER_TIME_OUT becomes
                // NETWORK_TIMEOUT; every other code is reported as NO_NETWORK.
                AsrResultCode.ASR_SERVER_TIME_OUT.code.toInt() -> {
                    mAsrEngineListener.onError(AsrError(AsrDetailError(code.toString(), errLog), AsrErrorMsg.NETWORK_TIMEOUT))
                }
                else -> {
                    mAsrEngineListener.onError(AsrError(AsrDetailError(code.toString(), errLog), AsrErrorMsg.NO_NETWORK))
                }
            }
        }

        override fun onReconnect() {
            AsrLog.d("ZhiYunAsrEngine：onReconnect")
            // A reconnect needs a fresh URL because the signature embeds the current time and a
            // new salt; the new URL reaches WsManager before the listener is told.
            initUrl()
            mWsManager?.setUrl(mUrl)
            mAsrEngineListener.onReconnect()
        }

        override fun onClosing(code: Int, reason: String?) {
            // Closing only detaches; onClosed also reports a disconnect with the interface's
            // default empty requestId.
            mWsManager?.removeStatusListener(this)
        }

        override fun onClosed(code: Int, reason: String?) {
            AsrLog.d("ZhiYunAsrEngine：onClosed")
            mWsManager?.removeStatusListener(this)
            mAsrEngineListener.onDisconnect()
        }

    }


    // 请求地址初始化
    private fun initUrl() {
        // Time is in seconds. The sign is sha256 over appKey, salt, curtime, package name and
        // package signature concatenated; for example, appKey "k", salt "s", time 100 and package
        // "p" hash "ks100p" followed by the signature.
        val curTime = System.currentTimeMillis() / 1000
        val salt = UUID.randomUUID().toString()
        val appKey = params.appKey
        val durationType = params.asrDurationType
        val langType = params.lang
        val signSource = appKey + salt + curTime + context.packageName + packageSignature(context)
        val urlParams = StringBuilder()
            .append("rate=16000")
            .append("&channel=1")
            .append("&appKey=").append(appKey)
            .append("&asrDurationType=").append(durationType)
            .append("&version=v1")
            .append("&sdkVersion=v1")
            .append("&sign=").append(sha256(signSource))
            .append("&signType=v4")
            .append("&salt=").append(salt)
            .append("&curtime=").append(curTime)
            .append("&format=wav")
            .append("&langType=").append(langType)
            .append("&osType=Android")

        // 优先使用服务器静音检测
        if (AsrConfig.getInstance().isPriorityUseServerSilent) {
            AsrLog.d("ZhiYunAsrEngine priority use server silent")
            urlParams.append("&vadHeadSil=").append(params.timeoutStart)
            urlParams.append("&vadTailSil=").append(params.timeoutEnd)
        }

        // 不要标点
        if (!AsrConfig.getInstance().isPunctuation) {
            AsrLog.d("ZhiYunAsrEngine set no punctuation")
            urlParams.append("&nopunc=1")
        }

        // 额外参数
        if (!AsrConfig.getInstance().extra.isNullOrEmpty()) {
            AsrLog.d("ZhiYunAsrEngine set extra size: ${AsrConfig.getInstance().extra.size}")
            // The extra map is joined as key=value pairs separated by commas; for example, {a=1,
            // b=2} becomes "a=1,b=2,", the trailing comma is cut, and the result is URL-encoded
            // into a single extra parameter.
            var extraStr = ""
            AsrConfig.getInstance().extra.forEach {
                extraStr += it.key + "=" + it.value + ","
            }
            if (extraStr.isNotEmpty() && extraStr.endsWith(",")) {
                extraStr = extraStr.substring(0, extraStr.length - 1)
                urlParams.append("&extra=").append(URLEncoder.encode(extraStr))
            }
        }

        val api = params.streamAsrApi
        // Uses the host saved by HttpHelper.getHosts when one exists, otherwise the default
        // domain; isTestUrl below forces the default either way.
        host = if (TextUtils.isEmpty(SharedPreferencesUtils.getFasterHost(context))) {
            "wss://openapi.youdao.com" + api
        } else { // 动态获取
            "wss://" + SharedPreferencesUtils.getFasterHost(context) + api
        }

        if (AsrConfig.getInstance().isTestUrl) {
            host = "wss://openapi.youdao.com" + api
        }

        // The whole parameter string is DES-encoded into s, and only et=0 is appended in plain
        // text.
        mUrl = host + "s=" + desEncode(urlParams.toString(), "YOUR_DES_KEY") + "&et=0"

        AsrLog.d("url: $mUrl")
    }

    /**
     * 初始化连接错误信息设置
     * @return error
     */
    private fun setASRErrorCode(result: AsrResult): AsrError {

        AsrLog.d("ZhiYunAsrEngine setASRErrorCode")

        // An empty code maps to an internal connect failure with NO_NETWORK, Consts.auth_failed
        // maps to AUTH_FAILED, and any other code maps to UNKNOWN; the last two keep the server's
        // code and msg.
        val errorCode = result.errorCode

        // 连接失败
        if (TextUtils.isEmpty(errorCode)) {
            return AsrResultCode.INTERNAL_CONNECT_FAILED.run {
                AsrError(AsrDetailError(code, des), AsrErrorMsg.NO_NETWORK, result.requestId)
            }
        }

        // 鉴权错误
        if (errorCode == Consts.auth_failed) {
            return AsrError(AsrDetailError(result.errorCode, result.msg), AsrErrorMsg.AUTH_FAILED, result.requestId)
        }

        // 其他错误
        return AsrError(AsrDetailError(result.errorCode, result.msg), AsrErrorMsg.UNKNOWN, result.requestId)
    }

    // 取消连接
    override fun cancelConnect() {
        AsrLog.d("ZhiYunAsrEngine cancelConnect")
        mWsManager?.cancelConnect()
    }

    // 创建链接
    override fun connect() {

        initUrl()

        // Only the first call creates and starts a WsManager; later calls just rebuild mUrl.
        if (mWsManager == null) {
            mWsManager = WsManager(context, mUrl, true, params)
            mWsManager?.addStatusListener(mWsStateListener)
            AsrLog.d("ZhiYunAsrEngine   connect : startConnect")
            mWsManager?.startConnect()
        }
    }

    // 断开链接
    override fun disconnect() {
        mWsManager?.stopConnect()
    }

    /**
     * 重置缓存
     */
    @Synchronized
    fun reset() {
        // The buffer is cleared and index reset in every case, so chunks not yet sent are dropped.
        if (index == mAudioBuffer.size) {
            mAudioBuffer.clear()
            index = 0
        }
        mAudioBuffer.clear()
        index = 0
    }

    @Synchronized
    fun sendBufferMsg() {

        // The flush runs later on the ASR thread; if the socket is not connected, nothing is sent
        // and index stays put, so the next call resumes from the same chunk.
        AsrExecutor.runOnAsrThread {
            // The buffer and index are read under the same lock as sendMsg and reset.
            synchronized(this) {
            // 链接了服务器
            if (mWsManager?.isWsConnected() == true) {

                AsrLog.d("ZhiYunAsrEngine sendBufferMsg mAudioBuffer.size:${mAudioBuffer.size}  index:$index")

                // For example, with 5 chunks and index 3, chunks 3 and 4 are sent and index ends
                // at 5.
                while (index < mAudioBuffer.size) {
                    mWsManager?.sendMessage(mAudioBuffer[index])
                    index += 1
                }

            }
            }
        }
    }

    /**
     * 结束音频发送
     */
    @Synchronized
    fun sendEndMsg() {
        val byteString = ByteString.encodeUtf8("{\"end\": \"true\"}")
        // The end marker is queued behind the audio, so it is sent only after every earlier chunk.
        mAudioBuffer.add(byteString)
        sendBufferMsg()
        AsrLog.e("ZhiYunAsrEngine sendEndMsg")
    }

    /**
     * 音频数据上传
     */
    @Synchronized
    override fun sendMsg(data: ByteArray) {
        val byteString = ByteString.of(*data)
        mAudioBuffer.add(byteString)
        // The logged length is the number of queued chunks, not a byte count.
        AsrLog.d("ZhiYunAsrEngine sendMsg add bytes, length:${mAudioBuffer.size}")
        //发送信息
        sendBufferMsg()
    }

    // 文本上传
    @Synchronized
    override fun sendMsg(str: String) {
        // Text bypasses the buffer: it is sent only when the socket is connected and is otherwise
        // dropped.
        if (mWsManager?.isWsConnected() == true) {
            mWsManager?.sendMessage(str)
        }
    }

}

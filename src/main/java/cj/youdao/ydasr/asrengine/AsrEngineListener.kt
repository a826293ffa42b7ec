package cj.youdao.ydasr.asrengine

import cj.youdao.ydasr.asrengine.model.AsrError
import cj.youdao.ydasr.asrengine.model.AsrResult

/**
 * 语音引擎监听
 */
interface AsrEngineListener {

    /**
     * 通道连接
     */
    fun onConnect()

    /**
     * 通道断开
     */
    fun onDisconnect(requestId: String? = "")

    /**
     * 语音的中间识别结果 | 最终识别结果
     *
     * @param asrResult 语音识别的结果
     */
    fun onNext(asrResult: AsrResult)

    /**
     * 识别时异常
     */
    fun onError(error: AsrError)

    /**
     * 重连
     */
    fun onReconnect()

}

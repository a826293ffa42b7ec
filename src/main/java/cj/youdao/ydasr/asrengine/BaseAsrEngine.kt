package cj.youdao.ydasr.asrengine

import cj.youdao.ydasr.AsrParams

/**
 * 语音引擎基类
 */
abstract class BaseAsrEngine(val mAsrEngineListener: AsrEngineListener, params: AsrParams) {

    /**
     * 创建通道
     */
    abstract fun connect()

    /**
     * 取消连接
     */
    abstract fun cancelConnect()

    /**
     * 断开通道
     */
    abstract fun disconnect()

    /**
     * 发送音频数据
     */
    abstract fun sendMsg(data: ByteArray)

    /**
     * 发送文本数据
     */
    abstract fun sendMsg(str: String)
}

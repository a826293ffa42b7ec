/*
 * Gives every AsrListener callback an empty default body, so an implementation overrides only the
 * events it needs. Those events cover start and stop, partial or final results, errors, restarts
 * and reconnects, volume, silence, and Bluetooth audio connection changes.
 */
package cj.youdao.ydasr

import cj.youdao.ydasr.asrengine.model.AsrError
import cj.youdao.ydasr.asrengine.model.AsrResult

interface OptionalAsrListener : AsrListener {

    /**
     * 语音传输开启
     */
    override fun onAsrStart() {}

    /**
     * 语音传输停止
     */
    override fun onAsrStop() {}

    /**
     * 语音的中间识别结果 | 最终识别结果
     *
     * @param result 语音识别的结果
     */
    override fun onAsrNext(result: AsrResult, isFinal: Boolean) {}

    /**
     * 识别时异常
     */
    override fun onAsrError(error: AsrError) {}

    /**
     * 断链重连开始
     */
    override fun onAsrRestart() {}

    /**
     * 断链自动重连
     */
    override fun onAsrReconnecting() {}

    /**
     * 语音音量回调
     */
    override fun onAsrVolumeChange(volume: Float) {}

    /**
     * 开始静音
     */
    override fun onAsrSilentStart() {}

    /**
     * 结束静音
     */
    override fun onAsrSilentEnd() {}

    /**
     * 蓝牙设备连接成功
     */
    override fun onBluetoothAudioConnected() {}

    /**
     * 蓝牙设备拔出
     */
    override fun onBluetoothAudioDisconnected() {}

}

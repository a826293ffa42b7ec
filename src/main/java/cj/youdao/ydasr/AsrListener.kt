package cj.youdao.ydasr

import cj.youdao.ydasr.asrengine.model.AsrError
import cj.youdao.ydasr.asrengine.model.AsrResult

/**
 * 识别回调; AsrManager calls these on the UI thread.
 */
interface AsrListener {

    fun onAsrStart()

    fun onAsrStop()

    fun onAsrNext(result: AsrResult, isFinal: Boolean)

    fun onAsrError(error: AsrError)

    fun onAsrRestart()

    fun onAsrReconnecting()

    fun onAsrVolumeChange(volume: Float)

    fun onAsrSilentStart()

    fun onAsrSilentEnd()

    fun onBluetoothAudioConnected()

    fun onBluetoothAudioDisconnected()
}

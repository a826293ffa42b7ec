package cj.youdao.ydasr.recorder.bluetooth

interface BluetoothListener {

    fun onHeadsetConnected()

    fun onHeadsetDisconnected()

    fun onScoAudioConnected()

    fun onScoAudioDisconnected()
}

package cj.youdao.ydasr.recorder.bluetooth

import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import cj.youdao.ydasr.asrengine.utils.AsrLog

/**
 * While started, follows the Bluetooth headset: a connected headset gets its SCO audio link started
 * so the microphone input comes from it, and the headset and SCO state changes go to the listener.
 */
class BluetoothController(context: Context, private val listener: BluetoothListener) {

    private val mContext: Context = context.applicationContext
    private val mAudioManager = mContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private var mRegistered = false

    private val mReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                    when (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)) {
                        BluetoothProfile.STATE_CONNECTED -> {
                            listener.onHeadsetConnected()
                            mAudioManager.startBluetoothSco()
                        }
                        BluetoothProfile.STATE_DISCONNECTED -> listener.onHeadsetDisconnected()
                    }
                }
                AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED -> {
                    when (intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR)) {
                        AudioManager.SCO_AUDIO_STATE_CONNECTED -> {
                            mAudioManager.isBluetoothScoOn = true
                            listener.onScoAudioConnected()
                        }
                        // the sticky broadcast repeats the last state on register: only a drop counts
                        AudioManager.SCO_AUDIO_STATE_DISCONNECTED -> if (!isInitialStickyBroadcast) {
                            listener.onScoAudioDisconnected()
                        }
                    }
                }
            }
        }
    }

    fun start() {
        if (mRegistered) return
        val filter = IntentFilter()
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
        mContext.registerReceiver(mReceiver, filter)
        mRegistered = true
        AsrLog.d("BluetoothController start")
    }

    fun stop() {
        if (!mRegistered) return
        mContext.unregisterReceiver(mReceiver)
        mRegistered = false
        if (mAudioManager.isBluetoothScoOn) {
            mAudioManager.isBluetoothScoOn = false
            mAudioManager.stopBluetoothSco()
        }
        AsrLog.d("BluetoothController stop")
    }
}

/*
 * Callbacks a recorder uses to report audio chunks, volume, start, stop and errors.
 */
package cj.youdao.ydasr.recorder

interface RecorderListener {

    fun onError(msg: String)

    fun onNext(data: ByteArray)

    fun onStartRecord()

    fun onStopRecord()

    fun onVolumeChange(volume: Float)
}

/*
 * Recorder contract with start, stop, reset and release, holding the listener that subclasses
 * report audio to.
 */
package cj.youdao.ydasr.recorder

abstract class BaseRecorder(mRecorderListener: RecorderListener){

    abstract fun reset()

    abstract fun release()

    abstract fun startRecord()

    abstract fun stopRecord()

    val mRecorderListener:RecorderListener = mRecorderListener
}

/*
 * Process-wide audio buffer that regroups incoming byte arrays into fixed chunks of 6400 bytes.
 * writeAudioBytes appends to a pending array and moves each full chunk into a queue. next hands
 * out queued chunks first, then the shorter leftover tail. Writing, reading and resetting are
 * synchronized on the one instance.
 */
package cj.youdao.ydasr.recorder

import androidx.annotation.Keep

class BufferAudioBytes() {

    val maxLength = 3200 * 2
    fun hasBufferNext(): Boolean = currentByteArray.isNotEmpty()
    fun hasNext(): Boolean = bufferList.size > 0

    @Keep
    companion object{
        @Volatile
        private var INSTANCE: BufferAudioBytes? = null

        @JvmStatic
        fun getInstance(): BufferAudioBytes? {
            if (INSTANCE == null) {
                synchronized(BufferAudioBytes::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE =
                            BufferAudioBytes()
                    }
                }
            }
            return INSTANCE
        }
    }

    @Synchronized
    fun next(): ByteArray {
        if (hasNext()) {
            return bufferList.removeAt(0)
        }
        if (currentByteArray.isNotEmpty()) {
            // The tail is returned once and replaced by an empty array, so an empty result from
            // next means no data is waiting.
            return currentByteArray.also { currentByteArray = ByteArray(0) }
        }
        return ByteArray(0)
    }

    @Synchronized
    fun writeAudioBytes(byteArray: ByteArray) {
        currentByteArray += byteArray
        // Example: 4000 pending bytes plus a 5000-byte write make 9000; one 6400-byte chunk is
        // queued and 2600 bytes stay pending.
        while (currentByteArray.size >= maxLength) {
            val bufferOut = currentByteArray.sliceArray(0..(maxLength - 1))
            bufferList.add(bufferOut)
            currentByteArray = currentByteArray.sliceArray(maxLength..(currentByteArray.size - 1))
        }
    }

    var bufferList: MutableList<ByteArray> = mutableListOf()

    var currentByteArray: ByteArray = byteArrayOf()

    @Synchronized
    fun resetList() {
        bufferList.clear()
        if (currentByteArray.isNotEmpty()) {
            currentByteArray = byteArrayOf()
        }
    }
}

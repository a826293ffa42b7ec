/*
 * Log helper whose five level functions each read the debug flag from AsrConfig and then write the
 * message to LogManager unchanged. The level chosen does not change what is written, and TAG is
 * not added to the message.
 */
package cj.youdao.ydasr.asrengine.utils

import cj.youdao.ydasr.AsrConfig
import cj.youdao.ydasr.log.LogManager

class AsrLog{

    companion object{

        private const val TAG = "AsrManager"

        // The debug flag is read but does not gate writing to the log file.
        fun d(msg:String){
            AsrConfig.getInstance().isDebug()
            LogManager.write(msg)
        }

        fun e(msg:String){
            AsrConfig.getInstance().isDebug()
            LogManager.write(msg)
        }

        fun i(msg:String){
            AsrConfig.getInstance().isDebug()
            LogManager.write(msg)
        }

        fun v(msg:String){
            AsrConfig.getInstance().isDebug()
            LogManager.write(msg)
        }

        fun w(msg:String){
            AsrConfig.getInstance().isDebug()
            LogManager.write(msg)
        }
    }
}

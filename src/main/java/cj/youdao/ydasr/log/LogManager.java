/*
 * Sends log lines to one background HandlerThread. write wraps the line in a MESSAGE_ASR_LINE
 * Message and posts it to a LogHandler on that thread's looper, so file I/O runs off the caller's
 * thread in posting order.
 */
package cj.youdao.ydasr.log;

import android.os.HandlerThread;
import android.os.Message;

public class LogManager {

    private static final String TAG = "YoudaoASR";
    private static final String THREAD_NAME = "logThread";

    private LogHandler mLogHandler;

    private LogManager() {
        HandlerThread thread = new HandlerThread(THREAD_NAME, Thread.MAX_PRIORITY);
        thread.start();
        this.mLogHandler = new LogHandler(thread.getLooper());
    }

    private static void sendMessage(int what, String str) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = str;
        LogManagerHolder.getInstance().mLogHandler.sendMessage(message);
    }

    public static void write(String line) {
        sendMessage(LogHandler.MESSAGE_ASR_LINE, line);
    }

    public static class LogManagerHolder {
        /**
         * Built when the holder class is first initialised, no later than the first sendMessage
         * call.
         */
        private static LogManager INSTANCE = new LogManager();

        private LogManagerHolder() {
        }

        public static LogManager getInstance() {
            return INSTANCE;
        }
    }
}

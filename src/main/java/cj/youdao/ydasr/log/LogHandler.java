/*
 * Appends ASR log lines to per-day text files on the looper thread the handler is built with. For
 * each String message of type MESSAGE_ASR_LINE, handleMessage first prunes old .txt files in the
 * directory AsrConfig reports. It then prefixes the line with a millisecond timestamp and appends
 * it to today's "asr" file. The directory and file are created when missing, and exceptions while
 * writing are caught and dropped.
 */
package cj.youdao.ydasr.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cj.youdao.ydasr.AsrConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class LogHandler extends Handler {

    private static final String FORMAT_DATE = "yyyy-MM-dd";
    private static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * The only what value handleMessage acts on; any other value, or an obj that is not a String,
     * leaves the message without effect.
     */
    static final int MESSAGE_ASR_LINE = 2;

    public LogHandler(Looper looper) {
        super(looper);
    }

    private static String dateTime() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE_TIME, Locale.getDefault());
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    private static String date() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(FORMAT_DATE, Locale.getDefault());
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Each entry is timestamp, two spaces, message and newline, so an entry stays on one line
     * unless logMsg itself holds a newline.
     */
    private static StringBuilder appendLog(StringBuilder sb, String logMsg) {
        sb.append(dateTime()).append("  ").append(logMsg).append("\n");
        return sb;
    }

    private static void writeAsrLine(String data) {
        StringBuilder sb = new StringBuilder();
        appendLog(sb, data);
        writeToFile(sb, "asr");
    }

    private static void writeToFile(CharSequence text, String prefix) {
        try {
            // The path is read from AsrConfig on every write, so a changed path applies from the
            // next line; mkdir creates only the last directory level.
            File filePath = new File(AsrConfig.getInstance().getLogFilePath());
            if (!filePath.exists()) {
                filePath.mkdir();
            }
            File file = new File(filePath, date() + "_" + prefix + ".txt");
            if (!file.exists()) {
                file.createNewFile();
            }
            writeFileAppend(file, text);
        } catch (Exception ignore) {
        }
    }

    /**
     * Opens the stream in append mode and encodes with the platform default charset; returns false
     * if the file cannot be created or any step throws, true after a full write.
     */
    public static boolean writeFileAppend(File file, CharSequence conent) {
        FileOutputStream fos = null;
        try {
            if (!file.exists() && !file.createNewFile()) {
                return false;
            }
            fos = new FileOutputStream(file, true);
            OutputStreamWriter writer = new OutputStreamWriter(fos);
            writer.append(conent);
            writer.close();
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            // Closes the file also when the write failed.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Pruning runs before every write, so an old file goes away as soon as the next line is
     * logged.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.obj instanceof String) {
            String sObj = (String) msg.obj;
            if (msg.what == MESSAGE_ASR_LINE) {
                deleteTwoDaysBefore(AsrConfig.getInstance().getLogFilePath());
                writeAsrLine(sObj);
            }
        }
    }

    /**
     * Deletes each .txt file whose full path contains neither today's nor yesterday's day string,
     * including .txt files named in other ways. With fewer than two .txt files it returns early,
     * so a single old file stays.
     */
    private static void deleteTwoDaysBefore(String path) {
        List<String> files = getFilesByFilePath(path);
        if (files.size() < 2) {
            return;
        }
        String currentDayFileName = formatDate(System.currentTimeMillis());
        String yesterdayFileName = formatDate(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
        for (int i = 0; i < files.size(); i++) {
            if (!files.get(i).contains(currentDayFileName)
                    && !files.get(i).contains(yesterdayFileName)) {
                deleteLog(files.get(i));
            }
        }
    }

    private static void deleteLog(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    private static String formatDate(long time) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_DATE, Locale.getDefault());
        return format.format(new Date(time));
    }

    /**
     * Returns full paths (File.toString) of direct entries ending in ".txt"; a missing directory
     * or a null listFiles result gives an empty list.
     */
    private static List<String> getFilesByFilePath(String path) {
        File dir = new File(path);
        List<String> files = new ArrayList<>();
        if (dir.exists()) {
            File[] filesTemp = dir.listFiles();
            if (filesTemp != null) {
                for (int i = 0; i < filesTemp.length; i++) {
                    if (filesTemp[i].toString().endsWith(".txt")) {
                        files.add(filesTemp[i].toString());
                    }
                }
            }
        }
        return files;
    }
}

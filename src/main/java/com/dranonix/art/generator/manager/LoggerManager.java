/*
 * Collects timestamped log lines in memory, and echoes them to logcat, only when a build flag is
 * set. On request, or when appending runs out of memory, it writes the whole buffer to a
 * timestamped text file in the documents directory.
 */
package com.dranonix.art.generator.manager;

import android.util.Log;

import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.FileUtils;

import app.attrs.BuildFlags;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoggerManager {
    /**
     * Holds entries of the form "yyyy-MM-dd HH:mm:ss   TAG:message", separated by newlines.
     */
    private StringBuilder logBuffer = new StringBuilder();
    private final String logFileName = "logger" + System.currentTimeMillis() + ".txt";

    //静态内部类单例模式

    private static class LoggerHolder {
        private static final LoggerManager instance = new LoggerManager();
    }

    public static LoggerManager getInstance() {
        return LoggerHolder.instance;
    }

    private LoggerManager() {
    }


    private void appendLog(String TAG, String message) {
        //1加字符串操作，(时间，message）
        //2 如果buffer出现OOM ，则保存
        long ms = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = format.format(new Date(ms));

        try {
            // A newline goes before every entry except the first, so the buffer never ends with an
            // empty line.
            if (logBuffer.length() != 0) {
                logBuffer.append("\n");
            }
            logBuffer.append(time)
                    .append("   ")
                    .append(TAG)
                    .append(":")
                    .append(message);
        } catch (OutOfMemoryError error) {
            // The current buffer is written out first, then replaced by one holding only this
            // entry. Any other exception silently drops the entry.
            saveLogToFile();
            logBuffer = new StringBuilder();
            logBuffer.append(time)
                    .append("   ")
                    .append(TAG)
                    .append(":")
                    .append(message);
        } catch (Exception e) {
            //ignore
        }
    }

    public void logError(String TAG, String message) {
        // When the flag does not equal ONE, nothing is logged or buffered.
        if (BuildFlags.DEFAULT_FLAG == BuildFlags.ONE) {
            Log.e("LoggerManager", TAG + "  " + message);
            appendLog(TAG, message);
        }
    }

    //返回log文件路径
    public String saveLogToFile() {
        Log.e("LoggerManager", "saveLogger: ");
        // Each save creates a new file named with the current time and leaves the buffer intact,
        // so later saves repeat earlier lines. Returns an empty string when the write fails.
        String fileNameWithTime = AppDirectories.getInstance().getDocumentsDir() + "logger" + System.currentTimeMillis() + ".txt";
        boolean result = FileUtils.writeStringToFile(logBuffer.toString(), fileNameWithTime);
        if (result) {
            return fileNameWithTime;
        } else {
            return "";
        }
    }
}

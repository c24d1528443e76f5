/*
 * Sends log calls to Logcat: debug messages only while APPConfig.IS_DEBUG is true, and error
 * messages always. saveLogToFile separately appends a time-stamped line to one file per day under
 * the external storage root.
 */
package com.synero.strongim.util;

import android.util.Log;

import com.synero.strongim.config.APPConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志工具，调试日志受APPConfig.IS_DEBUG控制
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    /** 日志文件目录（SD卡下） */
    private static final String LOG_DIR = "/SyneRo/Log/";

    public static void d(String tag, String msg) {
        if (APPConfig.IS_DEBUG) {
            // String.valueOf turns a null msg into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * 追加一行带时间的日志到当天的日志文件
     */
    public static void saveLogToFile(String msg) {
        // One Date supplies both the file name and the line's time, so a line written around
        // midnight always goes into the file for the same day as its timestamp.
        Date now = new Date();
        File dir = new File(AndroidUtil.getSDCardPath() + LOG_DIR);
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(now) + ".log");
        FileWriter writer = null;
        try {
            // Runs on every call; when the directory already exists, mkdirs leaves it as it is.
            dir.mkdirs();
            // Passing true opens the file in append mode, so earlier lines from the same day are
            // kept.
            writer = new FileWriter(file, true);
            writer.write(new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(now) + " " + msg + "\n");
        } catch (IOException e) {
            // Write failures are only logged and are never thrown to the caller.
            Log.e(TAG, "写日志文件失败：" + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

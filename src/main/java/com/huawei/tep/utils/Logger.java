package com.huawei.tep.utils;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log facade of the TEP library: every line goes to android.util.Log at or above the set level,
 * and, once initLogger gave a path, is also appended to that file.
 */
public final class Logger {

    private static int sLevel = Log.VERBOSE;

    private static String sLogFile;

    private Logger() {
    }

    /**
     * @param level lowest android.util.Log level that is written
     * @param toFile whether lines are also appended to filePath
     * @param filePath log file
     */
    public static synchronized void initLogger(int level, boolean toFile, String filePath) {
        sLevel = level;
        sLogFile = toFile ? filePath : null;
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable t) {
        write(Log.DEBUG, tag, msg, t);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable t) {
        write(Log.INFO, tag, msg, t);
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable t) {
        write(Log.WARN, tag, msg, t);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable t) {
        write(Log.ERROR, tag, msg, t);
    }

    public static void e(String tag, Throwable t) {
        write(Log.ERROR, tag, "", t);
    }

    private static void write(int level, String tag, String msg, Throwable t) {
        if (level < sLevel) {
            return;
        }
        String text = t == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(t);
        Log.println(level, String.valueOf(tag), text);
        String file = sLogFile;
        if (file != null) {
            synchronized (Logger.class) {
                FileWriter writer = null;
                try {
                    writer = new FileWriter(file, true);
                    writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                            + ' ' + tag + ": " + text + '\n');
                } catch (IOException e) {
                    sLogFile = null;
                } finally {
                    if (writer != null) {
                        try {
                            writer.close();
                        } catch (IOException e) {
                            // nothing more to do
                        }
                    }
                }
            }
        }
    }
}

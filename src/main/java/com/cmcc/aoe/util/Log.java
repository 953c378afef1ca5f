/*
 * Static logger that formats each message as "[tag]:msg", echoes it to the platform log while
 * debugOn is set, and queues a LogTask that appends it to a file. A single-threaded executor runs
 * the tasks one at a time in submit order, so file writes never interleave. The writer fields and
 * the package name set by init are package-private and are read and written by LogTask. LogTask
 * calls cleanOldLogs before it creates a new day's file.
 */
package com.cmcc.aoe.util;

import android.content.Context;
import android.text.format.Time;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Log {
    /**
     * LogTask checks this flag before writing each line to the file.
     */
    public static final boolean SDCARD_DBG = true;
    public static final boolean DBG = true;

    /**
     * LogTask uses this to name the log file, and falls back to the process id when it is empty.
     */
    static String appPackageName = "";

    static boolean fileLogEnabled;
    /**
     * Both writers are opened, used and closed inside a single LogTask run, and are null between
     * runs.
     */
    static FileWriter logFileWriter;
    static BufferedWriter bufferedLogWriter;

    /**
     * SimpleDateFormat is not thread-safe. In this code only LogTask uses it, on the single log
     * thread.
     */
    public static SimpleDateFormat format_SSS = new SimpleDateFormat("");
    /**
     * Gates both the platform-log echo and the queuing in enqueueLog. mustPrint bypasses it for
     * both.
     */
    private static boolean debugOn = true;
    /**
     * Assigned only here. Its single daemon thread is what serializes every LogTask.
     */
    private static ExecutorService logExecutor = Executors.newSingleThreadExecutor(new LogThreadFactory());
    private static Time sharedTime = new Time();

    public static boolean isDebugOpen() {
        return debugOn;
    }

    public static void setDebug(boolean debug) {
        android.util.Log.i("", "SetDebug =" + debug);
        debugOn = debug;
    }

    /**
     * A null context keeps the previous package name but still updates the file-log flag.
     */
    public static void init(Context context, boolean fileLogEnable) {
        if (context != null) {
            appPackageName = context.getPackageName();
        }
        fileLogEnabled = fileLogEnable;
    }

    private Log() {

    }

    /**
     * Writes to the file only, with no platform-log echo, and is still dropped while debugOn is
     * false.
     */
    public static void showTestInfo(String tag, String msg) {
        String info = formatMessage(tag, msg);
        enqueueLog("", info, System.currentTimeMillis(), null);

    }

    public static void e(String tag, String msg) {
        if (debugOn) {
            android.util.Log.e("", formatMessage(tag, msg));
        }
        String info = formatMessage(tag, msg);
        enqueueLog("", info, System.currentTimeMillis(), null);
    }

    /**
     * The platform log gets the full stack trace. The file line gets only the throwable's message,
     * appended by enqueueLog.
     */
    public static void e(String tag, String msg, Throwable exception) {
        if (debugOn) {
            android.util.Log.e("", formatMessage(tag, msg), exception);
        }
        String info = formatMessage(tag, msg);
        enqueueLog("", info, System.currentTimeMillis(), exception);
    }

    public static void w(String tag, String msg) {
        if (debugOn) {
            android.util.Log.w("", formatMessage(tag, msg));
        }
        String info = formatMessage(tag, msg);
        enqueueLog("", info, System.currentTimeMillis(), null);
    }

    public static void i(String tag, String msg) {
        if (debugOn) {
            android.util.Log.i("", formatMessage(tag, msg));
        }
        String info = formatMessage(tag, msg);
        enqueueLog("", info, System.currentTimeMillis(), null);
    }

    public static void d(String tag, String msg) {
        if (debugOn) {
            android.util.Log.d("", formatMessage(tag, msg));
        }
        String info = formatMessage(tag, msg);
        enqueueLog("", info, System.currentTimeMillis(), null);
    }

    /**
     * Always echoes to the platform log and queues the task regardless of debugOn. The task
     * receives the caller's tag and the raw msg, so the file line reads "time [tag]msg", while the
     * level methods produce "time [][tag]:msg".
     */
    public static void mustPrint(String tag, String msg) {
        android.util.Log.d("", formatMessage(tag, msg));
        if (logExecutor != null) {
            long timestamp = System.currentTimeMillis();
            Runnable log = createLogTask(tag, msg, timestamp);
            logExecutor.submit(log);
        } else
            android.util.Log.d("", "executor null");
    }

    public static void v(String tag, String msg) {
        if (debugOn) {
            android.util.Log.v("", formatMessage(tag, msg));
        }
        String info = formatMessage(tag, msg);
        enqueueLog("", info, System.currentTimeMillis(), null);
    }

    private static String formatMessage(String tag, String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append(tag);
        builder.append("]");
        builder.append(":");
        builder.append(msg);
        return builder.toString();
    }

    private static Runnable createLogTask(final String appPkg, final String message,
                                          final long timestamp) {
        return new LogTask(appPkg, message, timestamp);
    }

    private static void enqueueLog(final String appPkg, final String message, final long timestamp,
                                   final Throwable throwable) {
        // While debugOn is false, messages are dropped here and never reach the file.
        if (logExecutor != null && debugOn) {
            String info = message;
            if (throwable != null) {
                // A throwable with no message produces ", Error:null".
                info = message + ", Error:" + throwable.getMessage();
            }
            Runnable log = createLogTask(appPkg, info, timestamp);
            logExecutor.submit(log);
        }
    }

    /**
     * Deletes files in logDir whose name, at characters 7 to 14, does not match one of the last
     * five day strings, today included. It runs on the log thread, called from LogTask.
     */
    static void cleanOldLogs(File logDir) {
        Calendar calendar = Calendar.getInstance();
        List<String> dateStringList = new ArrayList<String>();
        // The first pass adds 0 days so today is kept. Each later pass steps back one day, so on
        // the 10th the list covers the 10th down to the 6th.
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                calendar.add(Calendar.DAY_OF_YEAR, 0);
            } else {
                calendar.add(Calendar.DAY_OF_YEAR, -1);
            }

            dateStringList.add(AoeServiceUtil.formatDate(calendar.getTime(), ""));
        }
        try {
            File[] files = logDir.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    File logFile = files[i];
                    String fileName = logFile.getName();
                    // Directories and names shorter than 15 characters are never deleted, because
                    // substring(7, 15) needs at least 15 characters.
                    if (!logFile.isDirectory() && fileName.length() >= 15) {
                        if (!"files".equals(fileName) && !"crash".equals(fileName)) {
                            String dateString = fileName.substring(7, 15);
                            if (!dateStringList.contains(dateString)) {
                                logFile.delete();
                                // This queues another LogTask behind the one running cleanOldLogs.
                                // submit does not wait, so the single log thread does not block on
                                // itself.
                                Log.showTestInfo("", "dalefile :" + logFile);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            android.util.Log.e("", "clean error" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    protected final void finalize() throws IOException {
        // Closes only the underlying FileWriter, not the buffered writer.
        if (logFileWriter != null) {
            logFileWriter.close();
        }
    }

    /**
     * Logs a null list as nothing. Otherwise it logs an opening line, one "index:value" line per
     * element, and a closing brace, each as its own queued showTestInfo entry.
     */
    public static void printList(List list) {
        String tag = "";
        if (list == null)
            return;
        else
            showTestInfo(tag, "list :{");
        for (int i = 0; i < list.size(); i++) {
            showTestInfo(tag, i + ":" + list.get(i));
        }
        showTestInfo(tag, "}");
    }

}

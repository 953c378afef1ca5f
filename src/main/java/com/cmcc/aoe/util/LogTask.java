/*
 * A Runnable run on Log's single log thread that writes one queued message. Each run opens a log
 * file on external storage in append mode, creating it and pruning old files when it does not yet
 * exist. It then writes one timestamped line and closes both writers in finally, so Log's static
 * writer fields are null again before the next task. The file name is built from the current date
 * plus the package name set by Log.init, or the process id when that name is empty.
 */
package com.cmcc.aoe.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;

final class LogTask implements Runnable {
    final String tag;
    /**
     * Captured when the message was queued, so the written time reflects logging time, not writing
     * time.
     */
    final long timestamp;
    final String message;

    LogTask(String tag, String message, long timestamp) {
        this.tag = tag;
        this.message = message;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        try {
            // Computed at write time, so a message queued just before midnight but written after
            // it goes into the next day's file.
            String daytime = AoeServiceUtil.formatDate(new Date(), "");
            if (Log.logFileWriter == null) {
                String state = Environment.getExternalStorageState();
                // Only removed, unmountable, unmounted and read-only states are rejected, so
                // states such as shared or checking are treated as usable.
                boolean storageOk = !state.equals(Environment.MEDIA_REMOVED)
                        && !state.equals(Environment.MEDIA_UNMOUNTABLE)
                        && !state.equals(Environment.MEDIA_UNMOUNTED)
                        && !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
                File storageDir = null;
                if (storageOk) {
                    File rootDir = Environment.getExternalStorageDirectory();
                    storageDir = rootDir != null ? rootDir : null;
                }
                // Without usable storage the writers stay null, and the run ends in the "File
                // Error" branch below without writing.
                if (storageDir != null) {
                    File logDir = new File(storageDir, "");
                    if (!logDir.exists()) {
                        logDir.mkdirs();
                    }
                    int pid = android.os.Process.myPid();
                    String appName = Log.appPackageName;
                    String logName = (!TextUtils.isEmpty(appName)
                            ? daytime + (Log.fileLogEnabled ? "" : "") + Log.appPackageName
                                : daytime + (Log.fileLogEnabled ? "" : "") + "" + pid);
                    File logFile = new File(logDir, "" + logName + ".txt");
                    // Pruning runs only when this run is about to create a file that does not
                    // exist yet, which is the first write under a new date or name.
                    if (!logFile.exists()) {
                        Log.cleanOldLogs(logDir);
                        android.util.Log.d("", "Create Log File");

                        logFile.createNewFile();
                    }

                    // Append mode keeps earlier lines of the same day's file.
                    Log.logFileWriter = new FileWriter(logFile, true);
                    Log.bufferedLogWriter = new BufferedWriter(Log.logFileWriter);
                }
            }
            if (Log.logFileWriter != null && Log.bufferedLogWriter != null) {

                if (Log.SDCARD_DBG) {
                    // Formats the enqueue timestamp, not the current time.
                    String time = Log.format_SSS.format(new Date(timestamp));

                    Log.bufferedLogWriter.write(time + " [" + tag + "]" + message
                            + "\n");
                    Log.bufferedLogWriter.flush();
                }
            } else {
                android.util.Log.d("", "====File Error 123 ===");
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (Log.logFileWriter != null || Log.bufferedLogWriter != null) {
                    Log.bufferedLogWriter.flush();
                    Log.bufferedLogWriter.close();
                    Log.logFileWriter.close();
                }
            } catch (Exception ex) {
            }
            Log.logFileWriter = null;
            Log.bufferedLogWriter = null;
        } finally {
            // The writers are closed after every entry and reopened by the next task.
            try {
                if (Log.logFileWriter != null || Log.bufferedLogWriter != null) {
                    Log.bufferedLogWriter.flush();
                    Log.bufferedLogWriter.close();
                    Log.logFileWriter.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Log.logFileWriter = null;
            Log.bufferedLogWriter = null;
        }
    }
}

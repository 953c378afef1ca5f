/*
 * Filters log messages against one static threshold and forwards them to Android's Log, with an
 * optional copy written to a file. The static methods take a tag on every call, and the short
 * forms turn their Object into a String with String.valueOf before calling one long form per
 * level, which compares logLevel with the Android level constant. An instance keeps a fixed tag,
 * and reportError prefixes each message with the caller's thread id, file name and line. When
 * fileLogging is set, reportError also appends the message to the shared logStream. fileLogging
 * must already be true when an instance is built, because only the constructors open that stream.
 */
package com.chinamobile.contacts.im.utils;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger2 {

    /**
     * Threshold compared with Android's numeric levels, which run from VERBOSE 2 to ERROR 6. A
     * call passes when logLevel is at or below its level, so with DEBUG the debug calls log and
     * the verbose calls are dropped.
     */
    public static int logLevel = Log.DEBUG;

    public static boolean fileLogging = false;
    public static String logFileName = "chinamobile_cloud_contact.log";
    /**
     * Shared by all instances, and replaced each time a constructor runs with fileLogging on.
     */
    public static FileOutputStream logStream;

    private String tag = "chinamobile";

    public Logger2() {

        // The file is deleted and created again, so each new instance starts an empty log. If
        // creation fails, the stack trace is printed and logStream keeps its earlier value.
        if (fileLogging) {
            File file = new File(logFileName);

            if (file.exists()) {
                file.delete();
            }

            try {
                file.createNewFile();
                logStream = new FileOutputStream(file);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    public Logger2(String TAG) {

        this.tag = TAG;

        // Same file setup as the no-argument constructor, after the custom tag is stored.
        if (fileLogging) {
            File file = new File(logFileName);

            if (file.exists()) {
                file.delete();
            }

            try {
                file.createNewFile();
                logStream = new FileOutputStream(file);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    public static void error(String tag, String msg) {

        if (logLevel <= Log.ERROR) {
            // Appending "" makes a null msg print as the text "null".
            Log.e(tag, msg + "");
        }

    }

    public static void errorWithCause(String tag, String msg, Throwable tr) {

        if (logLevel <= Log.ERROR) {
            Log.e(tag, msg + "", tr);
        }

    }
    public static void debug(String tag, String msg) {
        if (logLevel <= Log.DEBUG) {
            Log.d(tag, msg + "");
        }

    }

    public static void verbose(String tag, String msg) {
        if (logLevel <= Log.VERBOSE) {
            Log.v(tag, msg + "");
        }

    }

    public static void info(String tag, String msg) {

        if (logLevel <= Log.INFO) {
            Log.i(tag, msg + "");
        }

    }

    public static void warn(String tag, String msg) {

        if (logLevel <= Log.WARN) {
            Log.i(tag, msg + "");
        }

    }

    public static void warnWithCause(String tag, String msg, Throwable tr) {

        if (logLevel <= Log.WARN) {
            Log.i(tag, msg + "", tr);
        }

    }

    /**
     * The answer depends only on the threshold, and the tag does not change it.
     */
    public static boolean isLoggable(String tag, int level) {
        return logLevel <= level;
    }

    /**
     * Gets the location from where the logging was called
     *
     * @return The String of the calling location from where the logging was
     * called
     */
    private String getCallerLocation() {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();

        if (trace == null) {
            return null;
        }

        StackTraceElement element;

        // Walks down from the top of the stack and takes the first frame that is not native, not
        // in Thread (from getStackTrace itself) and not in this logger's class, which is the code
        // that called reportError.
        for (int ii = 0; ii < trace.length; ii++) {
            element = trace[ii];
            if (!element.isNativeMethod()
                    && !element.getClassName().equals(Thread.class.getName())
                    && !element.getClassName().equals(getClass().getName())) {
                return "[ " + Thread.currentThread().getId() + ": "
                        + element.getFileName() + ":"
                        + element.getLineNumber() + " ]";
            }
        }

        return null;
    }

    /**
     * Logs a message at the ERROR level.
     *
     * @param message The message that is shown in the log
     */
    public void reportError(Object message) {
        if (logLevel <= Log.ERROR) {
            String location = getCallerLocation();
            // Without a location the bare toString is used, and a null message throws here.
            String msg = (location == null) ? message.toString()
                    : (location + " - " + message);

            Log.e(tag, msg);
            // logStream is null when fileLogging was off at construction or the file could not be
            // opened.
            if (fileLogging && logStream != null) {
                writeToFile("Error", tag, msg);
            }

        }
    }

    /**
     * Logs a message at the ERROR level.
     *
     * @param message The message that is shown in the log
     */
    public void report(Object message) {
        reportError(message);
    }

    /**
     * @param type ERROR / DEBUG / INFO etc.
     * @param tag  The tag of the logger
     * @param msg  The message that is shown in the log and written to the file
     */
    private static void writeToFile(String type, String tag, String msg) {
        StringBuffer logMessage = new StringBuffer();
        // hh is the 12-hour hour, and the pattern has no AM/PM field.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd   hh:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);

        logMessage.append(str + "  " + type + "--" + tag + ":").append(msg);
        try {
            // Each entry is one line ending in CRLF, such as "date  Error--chinamobile:[ 1:
            // A.java:10 ] - text". Flushing after each entry keeps the file current.
            logStream.write((logMessage.toString() + "\r\n").getBytes());
            logStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    // The short forms used across the app; each goes through the long form of its level.
    public static void e(String tag, Object msg) {
        // String.valueOf turns a null msg into "null" before error is reached.
        error(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        errorWithCause(tag, msg, tr);
    }

    public static void w(String tag, Object msg) {
        warn(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        info(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        debug(tag, String.valueOf(msg));
    }

    public static void v(String tag, Object msg) {
        verbose(tag, String.valueOf(msg));
    }

    /**
     * log and logDebug both go to the debug level.
     */
    public static void log(String tag, Object msg) {
        debug(tag, String.valueOf(msg));
    }

    public static void logDebug(String tag, Object msg) {
        debug(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, Object msg) {
        info(tag, String.valueOf(msg));
    }

    public static void logWarn(String tag, Object msg) {
        warn(tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg, Throwable tr) {
        errorWithCause(tag, msg, tr);
    }

    /**
     * Logs at the error level with no Throwable attached.
     */
    public static void exception(String tag, String msg) {
        error(tag, msg);
    }
}

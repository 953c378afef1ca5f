/*
 * Static logging front end over android.util.Log that writes nothing until setEnabled(true) is
 * called. Every tag is built as "RichScanSDK", or "RichScanSDK-" plus the given tag, and messages
 * are prefixed with getSuffix, which is empty. Each method checks the enabled flag first and then
 * compares its level with LOG_LEVEL.
 */
package com.evledex.scanlib.util;

import android.text.TextUtils;
import android.util.Log;

public final class Logger2 {

    /**
     * False by default, so all logging is off until setEnabled(true).
     */
    private static boolean enabled;
    /**
     * Set to DEBUG and never changed here, so every level test passes once logging is enabled.
     */
    private static int LOG_LEVEL = Log.DEBUG;

    public static void setEnabled(boolean xEenabled) {
        enabled = xEenabled;
    }

    private static String getSuffix() {
        return "";

    }

    private static String buildTag(String xTag) {
        StringBuilder tBuilder = new StringBuilder();
        tBuilder.append("RichScanSDK");

        // A null or empty tag gives just "RichScanSDK"; the tag "Scan" gives "RichScanSDK-Scan".
        if (!TextUtils.isEmpty(xTag)) {
            tBuilder.append("-");
            tBuilder.append(xTag);
        }

        return tBuilder.toString();

    }

    /**
     * Send a {@link Log#INFO} log message.
     *
     * @param msg The message you would like logged.
     */
    public static void info(Object msg) {
        info(null, msg);
    }

    /**
     * Send an {@link Log#INFO} log message.
     *
     * @param tag The tag for this log message
     * @param msg The message you would like logged.
     */
    public static void info(String tag, Object msg) {
        if (!enabled) {
            return;
        }
        int tTag = Log.INFO;

        if (LOG_LEVEL <= tTag) {
            // Non-string messages are turned into text by string concatenation, so a null msg
            // prints as "null".
            Log.i(buildTag(tag), getSuffix() + msg);
        }
    }

    /**
     * Send a {@link Log#WARN} message, log exception
     *
     * @param tag The tag for this log message
     */
    public static void warn(String tag, String msg, Exception ex) {
        if (!enabled) {
            return;
        }
        int tTag = Log.ERROR;

        if (LOG_LEVEL <= tTag) {
            Log.w(buildTag(tag), "message", ex);
        }
    }

    /**
     * Send an {@link Log#ERROR} message, log exception
     *
     * @param tag The tag for this log message
     * @param ex  The throwable that you would like logged.
     */
    public static void error(String tag, String msg, Throwable ex) {
        if (!enabled) {
            return;
        }
        int tTag = Log.ERROR;

        if (LOG_LEVEL <= tTag) {
            Log.e(buildTag(tag), "message", ex);
        }
    }

    /**
     * Logs the throwable's stack trace under the bare "RichScanSDK" tag.
     */
    public static void error(Throwable ex) {

        error(null, "error", ex);
    }

    /**
     * Send an {@link Log#ERROR} log message without a tag.
     *
     * @param msg The message you would like logged.
     */
    public static void warn(Object msg) {
        error(null, msg);
    }

    /**
     * Send a {@link Log#WARN} log message.
     *
     * @param tag The tag for this log message
     * @param msg The message you would like logged.
     */
    public static void warn(String tag, Object msg) {
        if (!enabled) {
            return;
        }
        if (LOG_LEVEL <= Log.WARN) {
            Log.w(buildTag(tag), getSuffix() + msg);
        }
    }

    /**
     * Send a {@link Log#DEBUG} log message without a tag.
     *
     * @param msg The message you would like logged.
     */
    public static void error(Object msg) {
        debug(null, msg);
    }

    /**
     * Send an {@link Log#ERROR} log message.
     *
     * @param tag The tag for this log message
     * @param msg The message you would like logged.
     */
    public static void error(String tag, Object msg) {
        if (!enabled) {
            return;
        }
        int tTag = Log.ERROR;

        if (LOG_LEVEL <= tTag) {
            Log.e(buildTag(tag), getSuffix() + msg);
        }
    }

    /**
     * Both checks are needed: enabled turns logging on at all, and LOG_LEVEL filters by severity.
     */
    public static void debug(String tag, Object msg) {
        if (!enabled) {
            return;
        }
        if (LOG_LEVEL <= Log.DEBUG) {
            Log.d(buildTag(tag), getSuffix() + msg);
        }
    }

}

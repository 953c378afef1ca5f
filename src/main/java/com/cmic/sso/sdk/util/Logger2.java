/*
 * Writes tagged messages to the Android log at error, debug or info level, but only while the
 * static enabled flag is on. Overloads taking a Bundle also append each message to that Bundle's
 * operation_log string regardless of the flag, building a running trace for the caller.
 */
package com.cmic.sso.sdk.util;

import android.os.Bundle;
import android.util.Log;

public class Logger2 {
    private static final Logger2 instance = new Logger2();
    public static boolean enabled = false;

    public Logger2() {
    }

    /**
     * Description: 设置日志开关
     */
    public static void setEnabled(boolean enabled) {
        Logger2.enabled = enabled;
    }


    public static final void logError(String tag, String message, Bundle extraInfo) {
        if (extraInfo != null) {
            // Each message is followed by a comma, so logging "a" then "b" leaves operation_log as
            // "a,b,"; a missing entry starts from empty.
            extraInfo.putString("operation_log", extraInfo.getString("operation_log", "") + message + ",");
        }
       if (enabled) {
            // Prepending "" turns a null message into the text null rather than passing null to
            // Log.
            Log.e(tag, "" + message);
        } 
    }

    public static final void logDebug(String tag, String message, Bundle extraInfo) {
        if (extraInfo != null) {
            extraInfo.putString("operation_log", extraInfo.getString("operation_log", "") + message + ",");
        }
        if (enabled) {
            Log.d(tag, "" + message);
        }
    }

    public static final void logInfo(String tag, String message, Bundle extraInfo) {
        if (extraInfo != null) {
            extraInfo.putString("operation_log", extraInfo.getString("operation_log", "") + message + ",");
        }
        if (enabled) {
            Log.i(tag, "" + message);
        }
    }


    public static final void logError(String tag, String message) {
        if (enabled) {
            Log.e(tag, "" + message);
        }
    }

    public static final void logDebug(String tag, String message) {
        if (enabled) {
            Log.d(tag, "" + message);
        }
    }

    public static final void logInfo(String tag, String message) {
        if (enabled) {
            Log.i(tag, "" + message);
        }
    }


}

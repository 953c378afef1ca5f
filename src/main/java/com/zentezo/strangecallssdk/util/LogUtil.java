/*
 * Forwards messages to the Android log at four levels only while debugEnabled is set; a null
 * message is logged as an empty string.
 */
package com.zentezo.strangecallssdk.util;

import android.util.Log;

public class LogUtil {
    /**
     * Starts false, so nothing is logged until a caller turns it on.
     */
    public static boolean debugEnabled;

    public static void info(String tag, String msg) {
        if (debugEnabled)
            Log.i(tag, "" + (msg == null ? "" : msg));
    }

    public static void debug(String tag, String msg) {
        if (debugEnabled)
            Log.d(tag, "" + (msg == null ? "" : msg));
    }

    public static void error(String tag, String msg) {
        if (debugEnabled)
            Log.e(tag, "" + (msg == null ? "" : msg));
    }

    public static void verbose(String tag, String msg) {
        if (debugEnabled)
            Log.v(tag, "" + (msg == null ? "" : msg));
    }
}

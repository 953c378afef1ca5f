package com.dorvonor.mmeeting.sdk.util;

import android.util.Log;

/** Log of the conference SDK: messages below the set level (android.util.Log levels) are dropped. */
public class LogUtils {
    private static int logLevel = Log.ERROR;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void d(String tag, String msg) {
        if (logLevel <= Log.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (logLevel <= Log.ERROR) Log.e(tag, String.valueOf(msg));
    }
}

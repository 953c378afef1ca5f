package cn.evledex.iclear.api.utils;

import android.util.Log;

/** Log of the iClear API; silent until setDebugLogging(true). */
public class DebugLog {
    private static boolean debugLogging = false;

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public static void d(String tag, String msg) {
        if (debugLogging) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debugLogging) Log.i(tag, String.valueOf(msg));
    }
}

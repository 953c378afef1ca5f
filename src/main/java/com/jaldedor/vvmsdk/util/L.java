package com.jaldedor.vvmsdk.util;

import android.util.Log;

import com.jaldedor.vvmsdk.keep.SDK;

/** Log of the voicemail SDK (tag "vvmsdk"): printed while SDK.DEBUG is set; messages may carry %s arguments. */
public class L {
    private static final String TAG = "vvmsdk";

    public static void v(String msg, Object... args) {
        if (SDK.DEBUG) Log.v(TAG, format(msg, args));
    }

    public static void d(String msg, Object... args) {
        if (SDK.DEBUG) Log.d(TAG, format(msg, args));
    }

    public static void i(String msg, Object... args) {
        if (SDK.DEBUG) Log.i(TAG, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? String.valueOf(msg) : String.format(msg, args);
    }
}

/*
 * Writes Android log lines under the tag WT at debug, error or info level, but only while the
 * DEBUG config value is true, so errors are silent too when it is off.
 */
package com.d.a.storage;

import android.util.Log;

class Logger2 {
    protected static void debug(String msg) {
        if(((Boolean) ConfigKey.DEBUG.getValue()).booleanValue()) {
            Log.d("WT", msg);
        }

    }

    /**
     * Passing the throwable makes Log print its stack trace after the message.
     */
    protected static void debugWithError(String msg, Throwable throwable) {
        if(((Boolean) ConfigKey.DEBUG.getValue()).booleanValue()) {
            Log.d("WT", msg, throwable);
        }

    }

    protected static void error(String msg) {
        if(((Boolean) ConfigKey.DEBUG.getValue()).booleanValue()) {
            Log.e("WT", msg);
        }

    }

    protected static void errorWithThrowable(String msg, Throwable throwable) {
        if(((Boolean) ConfigKey.DEBUG.getValue()).booleanValue()) {
            Log.e("WT", msg, throwable);
        }

    }

    protected static void info(String msg) {
        if(((Boolean) ConfigKey.DEBUG.getValue()).booleanValue()) {
            Log.i("WT", msg);
        }

    }
}

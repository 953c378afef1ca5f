package com.chinamobile.icloud.im.sync.contacts;

import android.util.Log;

/** The sync SDK's logcat log under one tag. */
public class DebugLogger {

    private final String tag;

    public DebugLogger() {
        this("SyncSdk");
    }

    public DebugLogger(String tag) {
        this.tag = tag;
    }

    public void debug(String message) {
        Log.d(tag, String.valueOf(message));
    }

    public void info(String message) {
        Log.i(tag, String.valueOf(message));
    }
}

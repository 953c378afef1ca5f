package com.chinamobile.aisms.lib.logger;

import android.util.Log;

/**
 * The SDK's log: a message, formatted with its arguments when there are any, goes to the
 * platform log under the logger's tag.
 */
public final class Logger {

    private static final String TAG = "PRETTY_LOGGER";

    private Logger() {
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, args.length == 0 ? message : String.format(message, args));
    }
}

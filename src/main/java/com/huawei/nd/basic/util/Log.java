package com.huawei.nd.basic.util;

import com.huawei.tep.utils.Logger;

/**
 * Log of the ND SDK, used as Log.i(...) and as MyApp.log.i(...); hands on to the TEP Logger.
 */
public class Log {

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }
}

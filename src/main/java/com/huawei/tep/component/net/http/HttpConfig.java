package com.huawei.tep.component.net.http;

import android.util.Log;

/**
 * Global settings of every HttpClient: thread counts, timeouts, progress interval, log level.
 */
public final class HttpConfig {

    private static int sDownloadThreadNum = 3;

    private static int sUploadThreadNum = 3;

    private static int sConnectTimeout = 30000;

    private static int sReadTimeout = 30000;

    private static int sStateUpdateInterval = 1000;

    private static int sLogLevel = Log.ERROR;

    private HttpConfig() {
    }

    public static void setDownloadThreadNum(int num) {
        sDownloadThreadNum = num;
    }

    public static int getDownloadThreadNum() {
        return sDownloadThreadNum;
    }

    public static void setUploadThreadNum(int num) {
        sUploadThreadNum = num;
    }

    public static int getUploadThreadNum() {
        return sUploadThreadNum;
    }

    public static void setConnectTimeout(int millis) {
        sConnectTimeout = millis;
    }

    public static int getConnectTimeout() {
        return sConnectTimeout;
    }

    public static void setReadTimeout(int millis) {
        sReadTimeout = millis;
    }

    public static int getReadTimeout() {
        return sReadTimeout;
    }

    /** Least time in ms between two progress reports of one request. */
    public static void setStateUpdateInterval(int millis) {
        sStateUpdateInterval = millis;
    }

    public static int getStateUpdateInterval() {
        return sStateUpdateInterval;
    }

    /** Whether messages of this android.util.Log level are to be written. */
    public static boolean needWriteLog(int level) {
        return level >= sLogLevel;
    }
}

package com.cmic.sso.sdk.util;

public class TimeUtils {
    /** Now, as decimal milliseconds (the log report subtracts two of these). */
    public static String currentTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}

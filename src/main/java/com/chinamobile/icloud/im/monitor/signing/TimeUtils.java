package com.chinamobile.icloud.im.monitor.signing;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Clock readings for the sync monitor log. */
public class TimeUtils {

    /** Milliseconds, for the cost of a step. */
    public static long currentTime() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }
}

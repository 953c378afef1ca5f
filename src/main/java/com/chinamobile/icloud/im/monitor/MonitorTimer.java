package com.chinamobile.icloud.im.monitor;

import android.content.Context;

/**
 * The sync monitor's upload schedule: the interval (minutes) the log-setting service asked for,
 * kept until it is stopped. The upload target itself is not part of this SDK copy.
 */
public class MonitorTimer {

    private static final String PREFS = "icloud_monitor_timer";
    private static final String KEY_MINUTES = "upload_minutes";

    public static void start(Context context, long minutes) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_MINUTES, minutes).apply();
    }

    public static void stop(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_MINUTES).apply();
    }
}

package com.zentezo.strangecallssdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Query logs that could not be uploaded, kept per log type until the next upload takes them.
 */
public class LogCache {
    public static final String TYPE_CACHE_QUERY = "cache_query";
    public static final String TYPE_USER_COUNT = "user_count";
    private static final String PREFS = "strangcallsSdk_logs";
    private static final String SEPARATOR = "\n";

    public static synchronized void save(Context context, String content, String type) {
        if (content == null || content.length() == 0) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String old = prefs.getString(type, "");
        prefs.edit().putString(type, old.length() == 0 ? content : old + SEPARATOR + content).commit();
    }

    /** Returns the kept logs of type and forgets them. */
    public static synchronized String take(Context context, String type) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String logs = prefs.getString(type, "");
        prefs.edit().remove(type).commit();
        return logs;
    }
}

package com.cmic.sso.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The quick-login SDK's own preferences file.
 */
public class PrefsHelper {
    private static final String NAME = "ssoconfigs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key, long def) {
        return prefs(context).getLong(key, def);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}

/*
 * Hands out SharedPreferences instances from a static cache keyed by name, and saves editors.
 * getSharedPrefs opens each file once and reuses it, removeSharedPrefsCache makes the next call
 * reopen it, and commitEditor writes changes back.
 */
package com.chinamobile.contacts.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.chinamobile.contacts.im.App;

import java.util.HashMap;
import java.util.Map;

public class SharedPrefsUtils {

    /**
     * On API 9 and above, apply writes to disk in the background and reports no result; older
     * versions use the blocking commit.
     */
    @SuppressLint("NewApi")
    public static void commitEditor(SharedPreferences.Editor editor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    private static final Map<String, SharedPreferences> sharedPrefsCache = new HashMap<String, SharedPreferences>();

    /**
     * The first context seen for a name opens the file, and later calls get the cached instance
     * whatever context they pass. A null context falls back to the application context. Above API
     * 10, files open in MODE_MULTI_PROCESS.
     */
    public static SharedPreferences getSharedPrefs(Context context, String prefsName) {
        if (null == context) {
            context = App.getInstance().getApplicationContext();
        }
        SharedPreferences prefs = sharedPrefsCache.get(prefsName);
        if (null == prefs) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                prefs = context.getSharedPreferences(prefsName, Context.MODE_MULTI_PROCESS);
            } else {
                prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            }
            sharedPrefsCache.put(prefsName, prefs);
        }
        return prefs;
    }

    /**
     * Stores null rather than removing the key; getSharedPrefs treats null as a miss and reopens
     * the file.
     */
    public static void removeSharedPrefsCache(String prefsName) {
        sharedPrefsCache.put(prefsName,null);
    }

}

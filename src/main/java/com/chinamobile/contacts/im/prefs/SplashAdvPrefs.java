/*
 * Keeps splash advert bookkeeping in the "splash_adv_info" preference file: generic int values, a
 * last index and a day count. Unlike the other preference classes, its setters call Editor.commit
 * directly, which writes synchronously on the calling thread.
 */
package com.chinamobile.contacts.im.prefs;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SplashAdvPrefs {
	
	public static SharedPreferences getPrefs(Context context) {
        return PrefsHelper.openPreferences(context, "splash_adv_info");
    }
	
	/**
	 * Missing keys read as 0, so a stored 0 and an unset key look the same.
	 */
	public static int getIntPref(Context context, String key) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getInt(key, 0);
    }
    
    public static void putIntPref(Context context, String key, int value) {
        Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }
    
    private final static String KEY_LAST_INDEX = "last_index";
    
    /**
     * -1 means no index has been stored yet, which lets a stored index of 0 be told apart from an
     * unset one.
     */
    public static int getLastIndex(Context context) {
        SharedPreferences preferences = getPrefs(context);
        int current = preferences.getInt(KEY_LAST_INDEX, -1);
        return current;
    }
    
    public static void setLastIndex(Context context, int current) {
        Editor preferences = getPrefs(context).edit();
        preferences.putInt(KEY_LAST_INDEX, current);
        preferences.commit();
    }
    
    private final static String KEY_CURRENT_DAYS = "current_days";
    
    // Stores the number of days since the epoch, rounded up.
    public static void recordCurrentDays(Context context) {
        // For example, at 172,800,001 ms the remainder against the 86,400,000 ms day is 1, so days
        // = 2 + 1 = 3. At exactly 172,800,000 ms the remainder is 0, so days = 2.
        long millis = System.currentTimeMillis();
        long days = millis % AlarmManager.INTERVAL_DAY > 0 ?
            millis / AlarmManager.INTERVAL_DAY + 1 : millis / AlarmManager.INTERVAL_DAY;
        Editor preferences = getPrefs(context).edit();
        preferences.putLong(KEY_CURRENT_DAYS, days);
        preferences.commit();
    }
    
    /**
     * Returns 0 if recordCurrentDays has never run.
     */
    public static long getCurrentDays(Context context) {
        SharedPreferences preferences = getPrefs(context);
        long current = preferences.getLong(KEY_CURRENT_DAYS, 0);
        return current;
    }
}

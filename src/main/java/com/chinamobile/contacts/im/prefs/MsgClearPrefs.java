/*
 * Reads and writes a handful of values in the "msg_clear" preference file. Every accessor reopens
 * the file through getPrefs, and each setter writes one key in its own edit that it hands to
 * PrefsHelper.applyOrCommit. When a key has never been written, getters fall back to -1 for the
 * time values and to true for the booleans, so an unset time can be told apart from a stored one.
 */
package com.chinamobile.contacts.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class MsgClearPrefs {
    public static SharedPreferences getPrefs(Context context) {
        return PrefsHelper.openPreferences(context, "msg_clear");
    }
    
    /**
     * Caller-chosen keys share the file with the fixed keys below, so reusing "last_time" or
     * "cycle_time" here would replace a stored long with a string.
     */
    public static void putString2(Context c, String key, String val) {
        Editor editor = getPrefs(c).edit();
        editor.putString(key, val);
        PrefsHelper.applyOrCommit(editor);
    }
    
    public static String getString2(Context c,String key) {
        SharedPreferences prefs = getPrefs(c);
        return prefs.getString(key, "");
    }
    
    public static void putBoolean2(Context c, String key, boolean val) {
        Editor editor = getPrefs(c).edit();
        editor.putBoolean(key, val);
        PrefsHelper.applyOrCommit(editor);
    }
    
    /**
     * An absent key reads as true, so a flag counts as on until it is explicitly set to false.
     */
    public static boolean getBoolean2(Context c, String key) {
        SharedPreferences prefs = getPrefs(c);
        return prefs.getBoolean(key, true);
    }

    public static void setLastTime(Context c, long time){
    	Editor editor = getPrefs(c).edit();
    	editor.putLong("last_time", time);
    	PrefsHelper.applyOrCommit(editor);
    }
    
    /**
     * -1 means no time has been recorded yet; otherwise the value is in whatever unit the caller
     * passed to setLastTime.
     */
    public static long getLastTime(Context c){
    	SharedPreferences prefs = getPrefs(c);
    	return prefs.getLong("last_time", -1);
    }
    
    public static void setCycleTime(Context c, long time){
    	Editor editor = getPrefs(c).edit();
    	editor.putLong("cycle_time", time);
    	PrefsHelper.applyOrCommit(editor);
    }
    
    public static long getCycleTime(Context c){
    	SharedPreferences prefs = getPrefs(c);
    	return prefs.getLong("cycle_time", -1);
    }
    
    public static void setMsgClearFirst(Context c,boolean clearFirst){
    	Editor editor = getPrefs(c).edit();
    	editor.putBoolean("msg_clear_first", clearFirst);
    	PrefsHelper.applyOrCommit(editor);
    }
    
    public static boolean isMsgClearFirst(Context c){
    	SharedPreferences prefs = getPrefs(c);
    	return prefs.getBoolean("msg_clear_first", true);
    }
    
    public static void setRedPoint(Context c,long time){
		Editor editor = getPrefs(c).edit();
		editor.putLong("red_point", time);
		PrefsHelper.applyOrCommit(editor);
	}
    
	/**
	 * Uses the same -1 sentinel as the other time values when "red_point" has never been set.
	 */
	public static long getRedPoint(Context c){
		SharedPreferences prefs = getPrefs(c);
		return prefs.getLong("red_point",-1);
	}
}

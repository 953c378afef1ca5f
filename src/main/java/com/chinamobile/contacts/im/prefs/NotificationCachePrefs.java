/*
 * Caches thread and recipient id strings in the "notification_cache_info" preference file under
 * eight fixed keys, with one setter and one getter per key. The class holds no state of its own:
 * every call reopens the file through getPrefs. Each setter writes a single key in a separate edit
 * passed to PrefsHelper.applyOrCommit, so updating several keys together is not atomic. Values are
 * stored exactly as given; any list format inside the id strings is decided by the callers, not
 * parsed here.
 */
package com.chinamobile.contacts.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class NotificationCachePrefs {
    // thread ids of class
    private final static String KEY_CLASS_THREAD_IDS = "class_thread_ids";
    
    // special recipient ids
    private static final String KEY_SPECIAL_RECP_IDS = "special_recp_ids";
    
    // 139 thread ids
    private static final String KEY_139_THREAD_IDS = "139_thread_ids";
    
    // first 139 recipient id
    private static final String KEY_FIRST_139_RECP_ID = "first_139_recp_id";
    
    // first 106 recipient id
    private static final String KEY_FIRST_106_RECP_ID = "first_106_recp_id";
    
    // first 20 recipient id
    private static final String KEY_FIRST_20_RECP_ID = "first_20_recp_id";

    // first feixin recipient id
    private static final String KEY_FIRST_FEIXIN_RECP_ID = "first_feixin_recp_id";
    
    // thread ids of feixin
    private final static String KEY_FeiXin_THREAD_IDS = "feixin_thread_ids";
    
    /**
     * Every accessor below goes through this one file name, so all eight keys share one store.
     */
    public static SharedPreferences getPrefs(Context context) {
        return PrefsHelper.openPreferences(context, "notification_cache_info");
    }
    
    /**
     * Passing null stores nothing, because SharedPreferences.Editor.putString treats null as a
     * remove; getClassThreadIds then returns "".
     */
    public static void setClassThreadIds(Context context, String ids) {
        Editor editor = getPrefs(context).edit();
        editor.putString(KEY_CLASS_THREAD_IDS, ids);
        PrefsHelper.applyOrCommit(editor);
    }
    
    /**
     * An empty string means nothing is cached, either because the key was never set or because it
     * was removed.
     */
    public static String getClassThreadIds(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(KEY_CLASS_THREAD_IDS, "");
    }
    
    public static void setSpecialRecpIds(Context context, String ids) {
        Editor editor = getPrefs(context).edit();
        editor.putString(KEY_SPECIAL_RECP_IDS, ids);
        PrefsHelper.applyOrCommit(editor);
    }
    
    public static String getSpecialRecpIds(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(KEY_SPECIAL_RECP_IDS, "");
    }
    
    /**
     * Replaces any previous value wholesale rather than appending, so callers must pass the
     * complete id string each time.
     */
    public static void set139ThreadIds(Context context, String ids) {
        Editor editor = getPrefs(context).edit();
        editor.putString(KEY_139_THREAD_IDS, ids);
        PrefsHelper.applyOrCommit(editor);
    }
    
    public static String get139ThreadIds(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(KEY_139_THREAD_IDS, "");
    }
    
    /**
     * Holds a single id rather than a list and is written independently of set139ThreadIds, so
     * callers must keep the two in step themselves.
     */
    public static void setFirst139RecpId(Context context, String id) {
        Editor editor = getPrefs(context).edit();
        editor.putString(KEY_FIRST_139_RECP_ID, id);
        PrefsHelper.applyOrCommit(editor);
    }
    
    public static String getFirst139RecpId(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(KEY_FIRST_139_RECP_ID, "");
    }
    
    public static void setFirst106RecpId(Context context, String id) {
        Editor editor = getPrefs(context).edit();
        editor.putString(KEY_FIRST_106_RECP_ID, id);
        PrefsHelper.applyOrCommit(editor);
    }
    
    public static String getFirst106RecpId(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(KEY_FIRST_106_RECP_ID, "");
    }
    
    public static void setFirst20RecpId(Context context, String id) {
        Editor editor = getPrefs(context).edit();
        editor.putString(KEY_FIRST_20_RECP_ID, id);
        PrefsHelper.applyOrCommit(editor);
    }
    
    public static String getFirst20RecpId(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(KEY_FIRST_20_RECP_ID, "");
    }
    
    public static void setFirstFeixinRecpId(Context context, String id) {
        Editor editor = getPrefs(context).edit();
        editor.putString(KEY_FIRST_FEIXIN_RECP_ID, id);
        PrefsHelper.applyOrCommit(editor);
    }
    
    public static String getFirstFeixinRecpId(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(KEY_FIRST_FEIXIN_RECP_ID, "");
    }
    
    /**
     * Values persist under the string "feixin_thread_ids", not under the constant's name. Renaming
     * the constant is harmless, but changing its string value would leave previously saved values
     * unread.
     */
    public static void setFeixinThreadIds(Context context, String ids) {
        Editor editor = getPrefs(context).edit();
        editor.putString(KEY_FeiXin_THREAD_IDS, ids);
        PrefsHelper.applyOrCommit(editor);
    }
    
    public static String getFeixinThreadIds(Context context) {
        SharedPreferences prefs = getPrefs(context);
        return prefs.getString(KEY_FeiXin_THREAD_IDS, "");
    }
}

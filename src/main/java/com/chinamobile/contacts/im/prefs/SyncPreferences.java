/*
 * Wraps one SharedPreferences file, "setting_contact_sync", opened through PrefsHelper, that holds
 * contact cloud sync and SMS/MMS backup settings as typed getter and setter pairs over fixed keys.
 * Every accessor reopens the file through getPrefs, so the class itself keeps no state. Setters
 * save either with a synchronous Editor.commit() or through PrefsHelper.applyOrCommit. Getters
 * fall back to defaults that differ by key (true, false, -1, 2, 3, null or ""). A few entries use
 * computed keys: the logged-in username, a prefix with a caller suffix, or a caller-given key
 * passed to the generic string and boolean accessors.
 */
package com.chinamobile.contacts.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 云通讯录及短彩信备份设置保存
 */
public class SyncPreferences {
    public static SharedPreferences getPrefs(Context context) {
        return PrefsHelper.openPreferences(context, "setting_contact_sync");
    }

    /**
     * Both values go into one Editor, so commit() stores them together and returns whether the
     * write succeeded. Neither argument is checked, and -1 is also what the getters return when
     * nothing is stored.
     */
    public static boolean setSyncInfo(Context context, long starttime, int syncType) {
        return getPrefs(context).edit().putInt("sync_type", syncType)
                .putLong("sync_starttime", starttime).commit();
    }
    
    /**
     * Writes -1 to both keys, the same values the getters fall back to, so a reader cannot tell a
     * cleared entry from one that was never written.
     */
    public static boolean clearSyncInfo(Context context) {
        return getPrefs(context).edit().putInt("sync_type", -1)
                .putLong("sync_starttime", -1L).commit();
    }
    
    public static int getSyncType(Context context) {
        return getPrefs(context).getInt("sync_type", -1);
    }
    
    public static long getSyncStartTime(Context context) {
        return getPrefs(context).getLong("sync_starttime", -1L);
    }
    
    /**
     * Writes the same key as setCurrentSyncStatus, but through PrefsHelper.applyOrCommit rather
     * than a direct commit().
     */
    public static void setCurrentSyncStatusExt(Context context, int status) {
        PrefsHelper.applyOrCommit(getPrefs(context).edit()
                .putInt("current_sync_status_ext", status));
    }

    public static int getCurrentSyncStatusExt(Context context) {
        // Falls back to 3 when the key is absent. VipClient.updateVisibility hides its view for
        // any non-zero value read here, so the default hides it too.
        return getPrefs(context).getInt("current_sync_status_ext", 3);
    }
    
    public static void setBlackwhiteStatus(Context context, boolean status) {
        getPrefs(context).edit().putBoolean("setting_blackwhite_status", status).commit();
    }
    
    public static boolean isBlackwhiteStatus(Context context) {
        // Defaults to true, so a read before any set reports the switch as on; the same holds for
        // the two flags below.
        return getPrefs(context).getBoolean("setting_blackwhite_status", true);
    }
    
    public static void setRecycleSwitch(Context context, boolean status) {
        getPrefs(context).edit().putBoolean("recycle_switch", status).commit();
    }

    public static boolean isRecycleSwitch(Context context) {
        return getPrefs(context).getBoolean("recycle_switch", true);
    }
    
    public static void setBlackwhiteStatusFirst(Context context, boolean status) {
        getPrefs(context).edit().putBoolean("blackwhite_status_first", status).commit();
    }
    
    public static boolean isBlackwhiteStatusFirst(Context context) {
        return getPrefs(context).getBoolean("blackwhite_status_first", true);
    }
    
    public static void setFirstSwitchAutoSync(Context context, String autoSyncExt, boolean on) {
        // The key is the prefix with the caller's suffix appended, e.g. autoSyncExt "_x" gives
        // "is_first_switch_auto_sync_x", and a null suffix appends the text "null". Reading it
        // back needs the same concatenated key, for instance through getBoolean, which defaults to
        // false.
        String key = "is_first_switch_auto_sync" +autoSyncExt;
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(key, on));
    }
    
    /**
     * 判断自动上传下载通讯是否被请求关闭
     * @param context context
     * @return true 已请求关闭
     */
    public static boolean isAutoSyncCloseRequest(Context context) {
        // The key, spaces included, must match the one in setAutoSyncCloseRequest exactly, or the
        // flag reads as false.
        return getPrefs(context).getBoolean("auto-sync close requst", false);
    }
    
    /**
     * 设置自动上传下载通讯是否被请求关闭
     * @param context context
     * @param isAutoSync 自动上传下载通讯是否被请求关闭
     */
    public static void setAutoSyncCloseRequest(Context context, boolean isAutoSync) {
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("auto-sync close requst", isAutoSync));
    }
    
    public static boolean isLargeContactChangedStatus (Context context) {
        return getPrefs(context).getBoolean("large_contact_changed_status", false);
    }
    
    public static void setLargeContactChangedStatus(Context context, boolean status) {
        PrefsHelper.applyOrCommit(getPrefs(context).edit()
                .putBoolean("large_contact_changed_status", status));
    }
    
    public static void setContactUpdateNotice (Context context, long time) {
        PrefsHelper.applyOrCommit(getPrefs(context).edit()
                .putLong("contact_update_notice", time));
    }

    /**
     * 单个账号是否允许同步
     * @param context context
     * @return true 允许同步
     */
    public static boolean isSyncEnabledForAccount(Context context) {
        // The username itself is the key, so each account gets its own flag in the same file as
        // the fixed keys. An account that was never set reads as enabled.
        String username = LoginPrefs.getUsername(context);
        return getPrefs(context).getBoolean(username, true);
    }
    
    public static void setSyncEnabledForAccount(Context context, boolean enable) {
        String username = LoginPrefs.getUsername(context);
        PrefsHelper.applyOrCommit(getPrefs(context).edit()
                .putBoolean(username, enable));
    }

    /**
     * 设置是否是第一次自动同步
     * @param context context
     * @param firstAutoSync 是否是第一次自动同步
     */
    public static void setFirstAutoSync(Context context, boolean firstAutoSync) {
        PrefsHelper.applyOrCommit(getPrefs(context).edit()
                .putBoolean("first_auto_sync", firstAutoSync));
    }
    
    public static boolean isContactSyncNeedPrompt(Context context) {
        return getPrefs(context).getBoolean("contact_sync_need_prompt", false);
    }
    
    public static void setContactSyncNeedPrompt(Context context, boolean needPrompt) {
        PrefsHelper.applyOrCommit(getPrefs(context).edit()
                .putBoolean("contact_sync_need_prompt", needPrompt));
    }
    
    /**
     * 保存是否已选过选项
     * @param context context
     * @param loadContactFilter 保存值
     */
    public static void setLoadContactFilter(Context context,String loadContactFilter) {
        // Saved with a synchronous commit(), so the value is on disk before the method returns.
        getPrefs(context).edit().putString("load_contact_filter", loadContactFilter).commit();
    }
    
    /**
     * 获取是否已选过选项值
     */
    public static String getLoadContactFilter(Context context){
        // Returns null when unset, unlike the generic getString, which returns "".
        return getPrefs(context).getString("load_contact_filter", null);
    }
    
    /**
     * 获取上传状态
     */
    public static int getUploadStatus(Context context) {
        // Defaults to 2 when nothing has been stored; getDownloadStatus uses the same default.
        return getPrefs(context).getInt("is_upload_status",
                2);
    }
    
    /**
     * 保存上传状态
     */
    public static void setUploadStatus(Context context,int isUploadState) {
        getPrefs(context).edit().putInt("is_upload_status", 
                isUploadState).commit();
    }
    
    /**
     * 获取下载状态
     */
    public static int getDownloadStatus(Context context) {
        return getPrefs(context).getInt("is_download_status",
                2);
    }
    
    /**
     * 保存下载状态
     */
    public static void setDownloadStatus(Context context,int isDownloadState) {
        getPrefs(context).edit().putInt("is_download_status",
                isDownloadState).commit();
    }
    
    /**
     * 设置上次备份时间描述
     * @param context context
     * @param desc 时间
     */
    public static void setSyncLastDesc(Context context, String desc) {
        getPrefs(context).edit().putString("sync_last_desc", desc).commit();
    }
    
    /**
     * 获取上次备份时间描述
     * @param context context
     * @return 描述
     */
    public static String getSyncLastDesc(Context context) {
        return getPrefs(context).getString("sync_last_desc", null);
    }

    public static void setSyncLastMmsDesc(Context context, String desc) {
        getPrefs(context).edit().putString("sync_last_mms_desc", desc).commit();
    }

    public static String getSyncLastMmsDesc(Context context) {
        return getPrefs(context).getString("sync_last_mms_desc", null);
    }

    public static void setSyncCloudNoticesStatus(Context context, boolean isSyncNotice) {
        getPrefs(context).edit().putBoolean("sync_cloud_notices_status", isSyncNotice).commit();
    }

    // 以 "#" 分隔保存的 uri 列表
    public static Set<String> getNoUploadCollectMsgUris(Context context){
        // Parses the text written by setNoUploadCollectMsgUris. Empty pieces are dropped, so
        // "a##b#" yields {a, b} and a missing or empty value yields an empty set rather than null.
        String info = getPrefs(context).getString("no_upload_collect_msg_uri", "");
        Set<String> uris = new HashSet<String>();
        if (!TextUtils.isEmpty(info)){
            String[] ss = info.split("#");
            for(String s : ss){
                if(!TextUtils.isEmpty(s)){
                    uris.add(s);
                }
            }
        }
        return uris;
    }

    public static void setNoUploadCollectMsgUris(Context context, Set<String> uris){
        // Each element is appended followed by "#" in the set's iteration order, e.g. {a, b}
        // becomes "a#b#". Null or empty input stores "", which reads back as an empty set. An
        // element that itself contains "#" reads back split into several entries.
        String info = "";
        if (uris != null && !uris.isEmpty()) {
            Object[] objects = uris.toArray();

            for(Object obj : objects){
                info += obj.toString();
                info += "#";
            }
        }

        // Overwrites the whole list in one synchronous commit(); there is no per-item add or
        // remove.
        getPrefs(context).edit().putString("no_upload_collect_msg_uri",info).commit();


    }

    //是否启动通讯、短彩信云备份开关
    public static boolean isCollectBackup(Context context) {
        return getPrefs(context).getBoolean("is_collect_backup", true);
    }

    public static void setCollectBackup(Context context, boolean status) {
        PrefsHelper.applyOrCommit(getPrefs(context).edit()
                .putBoolean("is_collect_backup", status));
    }

    //第一次启动通讯、短彩信云备份
    public static boolean isFirstCollectBackup(Context context) {
        return getPrefs(context).getBoolean("is_first_collect_backup", true);
    }

    public static void setFirstCollectBackup(Context context, boolean status) {
        PrefsHelper.applyOrCommit(getPrefs(context).edit()
                .putBoolean("is_first_collect_backup", status));
    }
    
    public static void setString (Context context,String key,String value){
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putString(key, value));
    }
    
    public static String getString (Context context,String key){
        // Unset keys read as "", not null.
        return getPrefs(context).getString(key, "");
    }
    
    public static void setBoolean(Context context, String key, boolean enable) {
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(key, enable));
    }
    
    public static boolean getBoolean(Context context, String key) {
        // Defaults to false even for keys whose dedicated getter defaults to true. For example,
        // reading "recycle_switch" here gives false when unset, while isRecycleSwitch gives true.
        return getPrefs(context).getBoolean(key, false);
    }

    /** The sync state of the logged-in account (3 = none); the one value getCurrentSyncStatusExt reads. */
    public static void setCurrentSyncStatus(Context context, int status) {
        // Delegates to setCurrentSyncStatusExt, so both setters write the same key and are
        // interchangeable.
        setCurrentSyncStatusExt(context, status);
    }
}

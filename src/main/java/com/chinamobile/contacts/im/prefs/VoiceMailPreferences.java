/*
 * Stores voice mail display options and a token with its time, in a SharedPreferences file per
 * logged-in user opened through SharedPrefsUtils. The file name is "voice_mail" plus the current
 * user id, so when that id changes every getter and setter works on a different file. Setters save
 * through SharedPrefsUtils.commitEditor.
 */
package com.chinamobile.contacts.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.contacts.im.utils.SharedPrefsUtils;

/**
 * 语音信箱设置保存
 */
public class VoiceMailPreferences {
    public static SharedPreferences getPrefs(Context context) {
        // The user id is looked up on every call; for example, id "42" opens "voice_mail42".
        return SharedPrefsUtils.getSharedPrefs(context, "voice_mail" + LoginPrefs.getUserId(context));
    }
    
    /**
     * 设置是否文字显示
     * @param context context
     * @param isTextShow 是否文字显示
     */
    public static void setTextShow(Context context, boolean isTextShow) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putBoolean("text_show", isTextShow));
    }
    
    public static boolean isTextShow (Context context) {
        return getPrefs(context).getBoolean("text_show", true);
    }
    
    /**
     * 设置是否自动下载音频
     * @param context context
     * @param isAutoDownload 是否自动下载音频
     */
    public static void setAutoDownload(Context context, boolean isAutoDownload) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit()
                .putBoolean("auto_download", isAutoDownload));
    }
    
    public static boolean isAutoDownload (Context context) {
        return getPrefs(context).getBoolean("auto_download", true);
    }
    
    public static void setVvmToken(Context context, String token) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putString("vvm_token", token));
    }
    
    public static String getVvmToken(Context context) {
        // An unset token reads as "", and getVvmTokenTime returns 0L when no time was stored.
        return getPrefs(context).getString("vvm_token", "");
    }

    public static void setVvmTokenTime(Context context, long tokenTime) {
        SharedPrefsUtils.commitEditor(getPrefs(context).edit().putLong("vvm_token_time", tokenTime));
    }

    public static long getVvmTokenTime(Context context) {
        return getPrefs(context).getLong("vvm_token_time", 0L);
    }
}

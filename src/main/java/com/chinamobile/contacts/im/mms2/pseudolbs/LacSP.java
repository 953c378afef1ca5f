/*
 * Static getters and setters over the "lac" SharedPreferences file. They hold a lac and a cellId,
 * an upload string, a time, a network type string, message id strings, an update counter and the
 * last keyword time. Each call reopens the file through getSP, so no state is kept in this class.
 */
package com.chinamobile.contacts.im.mms2.pseudolbs;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.contacts.im.prefs.PrefsHelper;
import com.chinamobile.contacts.im.utils.SharedPrefsUtils;

public class LacSP {
    public static SharedPreferences getSP(Context context) {
        return PrefsHelper.openPreferences(context, "lac");
    }

    /**
     * Returns 0 when nothing has been saved. Callers cannot tell a stored 0 from an unset value.
     */
    public static int getLac(Context context) {
        return getSP(context).getInt("lac", 0);
    }

    public static void saveLac(Context context, int lac) {
        // The setters write through PrefsHelper.applyOrCommit, except saveLastTimeForKeyWord.
        PrefsHelper.applyOrCommit(getSP(context).edit().putInt("lac", lac));
    }

    public static int getCId(Context context) {
        return getSP(context).getInt("cellId", 0);
    }

    public static void saveCId(Context context, int cellId) {
        PrefsHelper.applyOrCommit(getSP(context).edit().putInt("cellId", cellId));
    }

    public static String getUploadLacString(Context context) {
        return getSP(context).getString("UploadLac", "");
    }

    public static void saveUploadLacString(Context context, String s) {
        PrefsHelper.applyOrCommit(getSP(context).edit().putString("UploadLac", s));
    }

    public static long getTime(Context context) {
        return getSP(context).getLong("time", 0);
    }

    public static void saveTime(Context context, long time) {
        PrefsHelper.applyOrCommit(getSP(context).edit().putLong("time", time));
    }

    public static String getNetWorkType(Context context) {
        return getSP(context).getString("type", "");
    }

    public static void saveNetWorkType(Context context, String type) {
        PrefsHelper.applyOrCommit(getSP(context).edit().putString("type", type));
    }

    /**
     * The default is a single comma, not an empty string. The same holds for getTempMsgId.
     */
    public static String getMsgId(Context context) {
        return getSP(context).getString("msgId", ",");
    }

    public static void saveMsgId(Context context, String msgId) {
        PrefsHelper.applyOrCommit(getSP(context).edit().putString("msgId", msgId));
    }


    public static String getTempMsgId(Context context) {
        return getSP(context).getString("tempMsgId", ",");
    }

    public static void saveTempMsgId(Context context, String tempMsgId) {
        PrefsHelper.applyOrCommit(getSP(context).edit().putString("tempMsgId", tempMsgId));
    }


    public static void saveMMSUpdateTimes(Context context, int times) {
        PrefsHelper.applyOrCommit(getSP(context).edit().putInt("mms_update_times", times));
    }

    public static int getMMSUpdateTimes(Context context) {
        return getSP(context).getInt("mms_update_times", 0);
    }

    public static long getLastTimeForKeyWord(Context context) {
        return getSP(context).getLong("last_time_keyword", 0);
    }

    public static void saveLastTimeForKeyWord(Context context, long time) {
        // Writes through SharedPrefsUtils.commitEditor, unlike every other setter in this class.
        SharedPrefsUtils.commitEditor(getSP(context).edit().putLong("last_time_keyword", time));
    }

}

/*
 * Stores tip scheduling state in the server_open_info preferences. Every key ends with the
 * logged-in mobile number, so each account keeps its own snooze timestamps, show counts, last
 * shown type and family net flag. Writes go through PrefsHelper.applyOrCommit, and the counters
 * are read, incremented and written back in separate steps.
 */
package com.chinamobile.contacts.im.call.tips;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.PrefsHelper;

public class TipPreferences {

    /**
     * Opens the preferences on each call through PrefsHelper; no instance is cached here.
     */
    public static SharedPreferences getPrefs(Context context) {
        return PrefsHelper.openPreferences(context, "server_open_info");
    }

    // 永久不再显示小贴士的时间
    public static void setNeverShowTipsTime(Context context, long time) {
        // If no mobile is logged in, string concatenation turns null into the suffix null, so all
        // such states share one key.
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putLong("never_show_tips_time_"+(LoginPrefs.getMobile(context)), time));
    }

    public static long getNeverShowTipsTime(Context context) {
        // Returns -1 when never set; CallTipManager treats only positive values as a snooze start.
        return getPrefs(context).getLong("never_show_tips_time_"+(LoginPrefs.getMobile(context)), -1);
    }

    // 五天后再显示小贴士的时间
    public static void setAfterFiveDayShowTime(Context context, long time) {
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putLong("after_five_day_show_time_"+(LoginPrefs.getMobile(context)), time));
    }

    public static long getAfterFiveDayShowTime(Context context) {
        return getPrefs(context).getLong("after_five_day_show_time_"+(LoginPrefs.getMobile(context)), -1);
    }

    // 三天后再显示小贴士的时间
    public static void setAfterThreeDayShowTime(Context context, long time) {
        // The capital T in the key must match the getter; renaming it orphans stored values.
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putLong("after_Three_day_show_time_"+(LoginPrefs.getMobile(context)), time));
    }

    public static long getAfterThreeDayShowTime(Context context) {
        return getPrefs(context).getLong("after_Three_day_show_time_"+(LoginPrefs.getMobile(context)), -1);
    }

    /**
     * Adds any count, so a negative value lowers the total.
     */
    public static void increaseShowTipsTimes(Context context, int count) {
        int times = getShowTipsTimes(context) + count;
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putInt("show_tips_times_"+(LoginPrefs.getMobile(context)), times));
    }

    public static int getShowTipsTimes(Context context) {
        int times = getPrefs(context).getInt("show_tips_times_"+(LoginPrefs.getMobile(context)), 0);
        return times;
    }

    // 用户是否开通家庭网
    public static void setHasOpenFamilyNet(Context context, boolean value) {
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("has_open_family_net_"+(LoginPrefs.getMobile(context)), value));
    }

    public static boolean hasOpenFamilyNet(Context context) {
        return getPrefs(context).getBoolean("has_open_family_net_"+(LoginPrefs.getMobile(context)), false);
    }
    
    public static void increaseShowVoiceMailTimes(Context context) {
        // Adds one; this count, together with the multi-card and family net counts, orders the
        // tips in CallTipManager.
        int times = getShowVoiceMailTimes(context) +1;
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putInt("show_voice_mail_times_"+(LoginPrefs.getMobile(context)), times));
    }
    
    public static int getShowVoiceMailTimes (Context context) {
        int times = getPrefs(context).getInt("show_voice_mail_times_"+(LoginPrefs.getMobile(context)), 0);
        return times;
    }
    
    public static void increaseShowMultiCardTimes(Context context) {
        int times = getShowMultiCardTimes(context) +1;
        // The key spelling mutil must stay identical in the setter and getter.
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putInt("show_mutil_card_times_"+(LoginPrefs.getMobile(context)), times));
    }
    
    public static int getShowMultiCardTimes (Context context) {
        int times = getPrefs(context).getInt("show_mutil_card_times_"+(LoginPrefs.getMobile(context)), 0);
        return times;
    }
    
    public static void increaseShowFamilyNetTimes(Context context) {
        int times = getShowFamilyNetTimes(context) +1;
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putInt("show_family_net_times_"+(LoginPrefs.getMobile(context)), times));
    }
    
    public static int getShowFamilyNetTimes (Context context) {
        // Defaults to 0 for an account that has never seen this tip.
        int times = getPrefs(context).getInt("show_family_net_times_"+(LoginPrefs.getMobile(context)), 0);
        return times;
    }
    
    public static void setLastShowType (Context context, int type) {
        // Stores the tip type that CallTipManager compares against when it has several candidates.
        PrefsHelper.applyOrCommit(getPrefs(context).edit().putInt("last_show_type_"+(LoginPrefs.getMobile(context)), type));
    }
    
    public static int getLastShowType(Context context) {
        // Defaults to 0, which matches no tip type, so no candidate is skipped until a type is
        // stored.
        int type = getPrefs(context).getInt("last_show_type_"+(LoginPrefs.getMobile(context)), 0);
        return type;
    }
}

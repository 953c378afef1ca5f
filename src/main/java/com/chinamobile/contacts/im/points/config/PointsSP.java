/*
 * Wraps one preferences file named points_mall and gives typed read and write pairs for the points
 * feature. These cover two show-status flags, each paired with a last-shown day, plus a sign
 * status, a stored points count and a mark-tip flag. Every accessor reopens the file through
 * getSP. Every write goes through PrefsHelper.applyOrCommit with a single key, so writes are
 * independent and no pair of values is saved together.
 */
package com.chinamobile.contacts.im.points.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.contacts.im.prefs.PrefsHelper;

public class PointsSP {

    public static SharedPreferences getSP(Context context) {
        return PrefsHelper.openPreferences(context, "points_mall");
    }

    public static boolean isShowSignStatus(Context context) {
        return getSP(context).getBoolean("showSignStatus", false);
    }

    public static void saveShowSignStatus(Context context, boolean isShow) {
        PrefsHelper.applyOrCommit(getSP(context).edit().putBoolean("showSignStatus", isShow));
    }

    /**
     * Returns 0 when no day has been saved, which is what a caller sees before the first
     * saveLastShowSignDay call; the slide variant below behaves the same way.
     */
    public static long getLastShowSignDay(Context context) {
        return getSP(context).getLong("lastShowSignDay", 0);
    }

    public static void saveLastShowSignDay(Context context, long dayTime) {
        PrefsHelper.applyOrCommit(getSP(context).edit().putLong("lastShowSignDay", dayTime));
    }

    public static boolean isShowSlideSignStatus(Context context) {
        return getSP(context).getBoolean("showSlideSignStatus", false);
    }

    public static void saveShowSlideSignStatus(Context context, boolean isShow) {
        PrefsHelper.applyOrCommit(getSP(context).edit().putBoolean("showSlideSignStatus", isShow));
    }

    public static long getLastShowSlideSignDay(Context context) {
        return getSP(context).getLong("lastShowSlideSignDay", 0);
    }

    public static void saveLastShowSlideSignDay(Context context, long dayTime) {
        PrefsHelper.applyOrCommit(getSP(context).edit().putLong("lastShowSlideSignDay", dayTime));
    }

    public static int getSignStatus(Context context) {
        return getSP(context).getInt("signStatus", 0);
    }

    public static void saveSignStatus(Context context, int status) {
        PrefsHelper.applyOrCommit(getSP(context).edit().putInt("signStatus", status));
    }

    public static int getPoints(Context context) {
        return getSP(context).getInt("points", 0);
    }

    public static void savePoints(Context context, int points) {
        PrefsHelper.applyOrCommit(getSP(context).edit().putInt("points", points));
    }

    /**
     * Unlike the other flags, this one defaults to true, so it reads true until
     * saveShowMarkTip(context, false) has been stored.
     */
    public static boolean isShowMarkTip(Context context) {
        return getSP(context).getBoolean("showMarkTip", true);
    }

    public static void saveShowMarkTip(Context context, boolean isShow) {
        PrefsHelper.applyOrCommit(getSP(context).edit().putBoolean("showMarkTip", isShow));
    }
}

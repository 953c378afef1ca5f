/*
 * Keeps multi-call settings in the multi_call_info preferences file. The duration, canUse and
 * close-time keys end with the logged-in username, so each account keeps separate values and a
 * newly signed-in account reads its own values or the defaults. The never-show-tips flag is shared
 * by all accounts.
 */
package com.chinamobile.contacts.im.multicall;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.contacts.im.prefs.LoginPrefs;
import com.chinamobile.contacts.im.prefs.PrefsHelper;

public class MultiCallPrefs {
	public static SharedPreferences getPrefs(Context context) {
		return PrefsHelper.openPreferences(context, "multi_call_info");
	}

	/**
	 * 设置多方通话的剩余时长
	 * @param context
	 * @param duration
	 */
	public static void setDuration(Context context,int duration){
		SharedPreferences prefs = getPrefs(context);
		PrefsHelper.applyOrCommit(prefs.edit().putInt("duration_"+LoginPrefs.getUsername(context),duration));
	}
	/**
	 * 设置多方通话是否可以使用   1  可以使用  0  不可以使用
	 * @param context
	 * @param canUse
	 */
	public static void setCanUse(Context context,int canUse){
		SharedPreferences prefs = getPrefs(context);
		PrefsHelper.applyOrCommit(prefs.edit().putInt("canUse_"+LoginPrefs.getUsername(context),canUse));
	}

	/**
	 * 获取多方通话是否可以使用
	 * @param context
	 */
	public static int getCanUse(Context context){
		SharedPreferences prefs = getPrefs(context);
		// Defaults to 0, so an account whose state was never fetched counts as unable to use
		// multi-call.
		return prefs.getInt("canUse_"+LoginPrefs.getUsername(context),0);
	}

	/**
	 * 是否不再显示多方通话的提示
	 * @param context
	 * @return
	 */
	public static boolean isNeverShowTips(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getBoolean("never_show_multi_call_tips",false);
	}

	public static void setCloseTime(Context context,String value){
		SharedPreferences prefs = getPrefs(context);
		PrefsHelper.applyOrCommit(prefs.edit().putString("multi_call_close_time_"+ LoginPrefs.getUsername(context),value));
	}
	public static String getCloseTime(Context context){
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString("multi_call_close_time_"+LoginPrefs.getUsername(context),"");
	}
}

/*
 * Persists the counters, intervals, timestamps and texts of two promotional prompts in the
 * "adv_info" preference file, one key per value. Each getter and setter opens the file through
 * PrefsHelper.openPreferences, which returns a cached instance, and does a single read or a single
 * committed write. Nothing here ties the keys together. Callers that update a count, a date and a
 * time make separate calls, in whatever order they need.
 */
package com.chinamobile.contacts.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPrefs {
	/**
	 * A null context is accepted, because PrefsHelper then uses the application instance. The
	 * instance is cached by file name per application, so repeated calls do not reopen the file.
	 */
	public static SharedPreferences getPrefs(Context context)
	{
		return PrefsHelper.openPreferences(context,
				"adv_info");
	}
	
	/**
	 * Every setter in this class writes with commit, which finishes the disk write before
	 * returning, rather than with PrefsHelper.applyOrCommit. The boolean result of commit is not
	 * passed back to the caller.
	 */
	public static void setHangUpAdShowTimes(Context context, int flag)
	{
		getPrefs(context).edit().putInt("HangUpAdShowTimes" ,flag).commit();
	}
	public static int getHangUpAdShowTimes(Context context)
	{
		return getPrefs(context).getInt("HangUpAdShowTimes",0);
	}
	
	public static void setHangUpAdCurShowTimes(Context context, int flag)
	{
		getPrefs(context).edit().putInt("HangUpAdCurShowTimes" ,flag).commit();
	}
	public static int getHangUpAdCurShowTimes(Context context)
	{
		return getPrefs(context).getInt("HangUpAdCurShowTimes",0);
	}
	
	public static void setHangUpAdShowBlankHours(Context context, int flag)
	{
		getPrefs(context).edit().putInt("HangUpAdShowBlankHours" ,flag).commit();
	}
	public static int getHangUpAdShowBlankHours(Context context)
	{
		return getPrefs(context).getInt("HangUpAdShowBlankHours",0);
	}
	
	public static void setHangUpAdShowDay(Context context, long flag)
	{
		getPrefs(context).edit().putLong("HangUpAdShowDay" ,flag).commit();
	}
	public static long getHangUpAdShowDay(Context context)
	{
		// Stored as a long, unlike the int hang-up values around it, and read as 0 when absent.
		return getPrefs(context).getLong("HangUpAdShowDay",0);
	}	
	
	public static void setHangUpAdShowCloseTime(Context context, int flag)
	{
		getPrefs(context).edit().putInt("HangUpAdShowCloseTime" ,flag).commit();
	}
	public static int getHangUpAdShowCloseTime(Context context)
	{
		// Unlike its neighbours this getter defaults to -1, so an unset close time reads as -1 and
		// stays distinct from a stored 0.
		return getPrefs(context).getInt("HangUpAdShowCloseTime",-1);
	}
	
	public static void setMultCallShareDialogStatus(Context context, int status)
	{
		getPrefs(context).edit().putInt("MultCallShareDialogStatus",status)
				.commit();
	}
	
	public static int getMultCallShareDialogStatus(Context context)
	{
		// Defaults to 1 when the key is absent; it is the only getter in this class whose default
		// is not 0, -1 or an empty string.
		return getPrefs(context).getInt("MultCallShareDialogStatus",1);
	}
	
	public static void setMultCallShareDialogIntval(Context context, int val)
	{
		getPrefs(context).edit().putInt("MultCallShareDialogIntval",val)
				.commit();
	}

	public static int getMultCallShareDialogIntval(Context context)
	{
		return getPrefs(context).getInt("MultCallShareDialogIntval",0);
	}
	
	public static void setMultCallShareDialogDisplayCount(Context context, int val)
	{
		getPrefs(context).edit().putInt("MultCallShareDialogDisplayCount",val)
				.commit();
	}

	public static int getMultCallShareDialogDisplayCount(Context context)
	{
		return getPrefs(context).getInt("MultCallShareDialogDisplayCount",0);
	}
	
	public static void setMultCallShareDialogCloseTime(Context context, int val)
	{
		getPrefs(context).edit().putInt("MultCallShareDialogCloseTime",val)
				.commit();
	}

	public static int getMultCallShareDialogCloseTime(Context context)
	{
		return getPrefs(context).getInt("MultCallShareDialogCloseTime",0);
	}
	
	// 描述
	public static void setMultCallShareDialogText(Context context, String val)
	{
		getPrefs(context).edit().putString("MultCallShareDialogText",val)
				.commit();
	}

	public static String getMultCallShareDialogText(Context context)
	{
		// Returns an empty string when the key is absent; the price and date getters below do the
		// same.
		return getPrefs(context).getString("MultCallShareDialogText","");
	}
	
	// 价格
	public static void setMultCallShareDialogPrice(Context context, String val)
	{
		getPrefs(context).edit().putString("MultCallShareDialogPrice",val)
				.commit();
	}

	public static String getMultCallShareDialogPrice(Context context)
	{
		return getPrefs(context).getString("MultCallShareDialogPrice","");
	}
	
	// 当前弹出的日期
	public static void setMultCallShareDialogCurrDisplayYYMMDD(Context context, String val)
	{
		// The date is stored as free text and nothing here parses or checks it, so writer and
		// reader must agree on its form.
		getPrefs(context).edit().putString("MultCallShareDialogCurrDisplayYYMMDD",val)
				.commit();
	}

	public static String getMultCallShareDialogCurrDisplayYYMMDD(Context context)
	{
		return getPrefs(context).getString("MultCallShareDialogCurrDisplayYYMMDD","");
	}
	
	// 当前弹出的时间
	public static void setMultCallShareDialogCurrDisplayTime(Context context, long val)
	{
		getPrefs(context).edit().putLong("MultCallShareDialogCurrDisplayTime",val)
				.commit();
	}

	public static long getMultCallShareDialogCurrDisplayTime(Context context)
	{
		// This time, the date above and the count below live under separate keys with separate
		// commits. Updating all three takes three writes, and a read between them can see a mix of
		// old and new values.
		return getPrefs(context).getLong("MultCallShareDialogCurrDisplayTime",0);
	}
	
	// 当前弹出的次数
	public static void setMultCallShareDialogCurrDisplayCount(Context context, int val)
	{
		getPrefs(context).edit().putInt("MultCallShareDialogCurrDisplayCount",val)
				.commit();
	}

	public static int getMultCallShareDialogCurrDisplayCount(Context context)
	{
		return getPrefs(context).getInt("MultCallShareDialogCurrDisplayCount",0);
	}
	
	
}

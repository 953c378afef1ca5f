/*
 * Keeps message-classification settings in a preferences file named "msg_class_info", opened
 * through PrefsHelper.openPreferences. Each setter writes one key and hands the edit to
 * PrefsHelper.applyOrCommit, and each getter returns a fixed default when the key is absent.
 */
package com.chinamobile.contacts.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageClassPrefs {
	
	public static SharedPreferences getPrefs(Context paramContext)
	{
		 return PrefsHelper.openPreferences(paramContext, "msg_class_info");
	}
	
	public static void setWhiteNumbers(Context context, String value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putString("white_numbers", value));
	}
	
	public static String getWhiteNumbers(Context context){
		// Defaults to an empty string, so callers get "" rather than null before anything is
		// stored.
		return getPrefs(context).getString("white_numbers", "");
	}
	
	public static void setProcess106(Context context, Boolean value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("process_106", value));
	}
	
	public static Boolean getProcess106(Context context){
		// process_106 is the only flag here that defaults to true; the others read false until
		// set. The primitive result is autoboxed into Boolean, so these getters never return null.
		return getPrefs(context).getBoolean("process_106", true);
	}
	
	public static void setProcessGuoji(Context context, Boolean value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("process_guoji", value));
	}
	
	public static Boolean getProcessGuoji(Context context){
		return getPrefs(context).getBoolean("process_guoji", false);
	}
	
	public static void setProcess9(Context context, Boolean value){
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean("process_9", value));
	}
	
	public static Boolean getProcess9(Context context){
		return getPrefs(context).getBoolean("process_9", false);
	}
}

/*
 * Reads and writes the "config_info" preference file, and every write is committed synchronously.
 * setEncodedString and saveEncodedString run values through ApplicationUtils2.encodeValue before
 * storing, and getDecodedString runs the stored text through decodeValue. Encoded keys must
 * therefore be read with getDecodedString, while the port, flag and permission values are stored
 * plain.
 */
package com.chinamobile.contacts.im.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.contacts.im.utils.ApplicationUtils2;

public class ConfigPrefs
{
	public static SharedPreferences getPrefs(Context context)
	{
		return PrefsHelper.openPreferences(context,
				"config_info");
	}
	
	public static String getDecodedString(Context context, String key)
	{
		// When the key is absent, the null default is what gets passed to decodeValue.
		String val = getPrefs(context).getString(key,
				null);
		val = ApplicationUtils2.decodeValue(val);
		return val;
	}
	
	public static void setEncodedString(Context context, String key, String val)
	{
		val = ApplicationUtils2.encodeValue(val);
		getPrefs(context).edit().putString(key, val)
				.commit();
	}
	
	public static void saveEncodedString(Context context, String key, String val)
	{
		// Same steps as setEncodedString.
		val = ApplicationUtils2.encodeValue(val);
		getPrefs(context).edit().putString(key, val)
				.commit();
	}
	
	public static void setCpaPort(Context context, String port)
	{
		getPrefs(context).edit()
				.putString("pim.port.cpa", port).commit();
	}
	
	public static String getCpaPort(Context context)
	{
		return getPrefs(context).getString(
				"pim.port.cpa", null);
	}
	
	public static void setSendCpaMsg(Context context, boolean send)
	{
		getPrefs(context).edit()
				.putBoolean("is_send_cpa_msg", send).commit();
	}
	
	public static boolean isSendCpaMsg(Context context)
	{
		return getPrefs(context).getBoolean(
				"is_send_cpa_msg", false);
	}
	
	public static void setPermissionChecked(Context context, boolean checked)
	{
		getPrefs(context).edit()
				.putBoolean("permission_checked", checked)
				.commit();
	}
}

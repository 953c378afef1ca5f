/*
 * Stores and reads the device token as the "Device_Token" string in the private preference file
 * "private_aoe_setting".
 */
package com.cmcc.aoe.state.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cmcc.aoe.util.Log;

public final class DeviceTokenStore {


	public static  String getDeviceToken(Context paramContext) {
		String buff = null;
		// Returns null for a null context and an empty string when no token is stored; both cases
		// are logged.
		if (paramContext != null) {
			buff = paramContext.getSharedPreferences("private_aoe_setting",
					Context.MODE_PRIVATE).getString("Device_Token", "");
		}
		if (TextUtils.isEmpty(buff)) {
			Log.showTestInfo("privateaoiset", "warn =====id null");
		}
		return buff;

	}

	public static void saveDeviceToken(String paramString,
			Context paramContext) {
		// A null token or context is ignored; mode 0 is MODE_PRIVATE, the same file that
		// getDeviceToken reads.
		if ((paramString == null) || (paramContext == null))
			return;
		SharedPreferences.Editor editor = paramContext
				.getSharedPreferences("private_aoe_setting", 0)
				.edit();
		editor.putString("Device_Token", paramString);
		editor.commit();
	}

}

package com.chinamobile.contacts.im.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.List;

/**
 * Whether a screen of the app that just went out of sight was left in a safe way: the app is
 * still in front (it opened another of its own screens) or the display went off. Otherwise
 * another app has come over it.
 */
public class SecurityUtils {

	public static boolean isSecure(Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm != null && !pm.isInteractive()) {
			return true;
		}
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return true;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(context.getPackageName())) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}

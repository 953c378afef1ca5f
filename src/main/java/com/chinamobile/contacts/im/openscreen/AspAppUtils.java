/*
 * Decides whether the open-screen ad was last shown today. It formats the stored show time and the
 * current time as year-month-day strings in the default time zone and compares them.
 */
package com.chinamobile.contacts.im.openscreen;

import android.annotation.SuppressLint;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;
import com.chinamobile.contacts.im.utils.Logger2;

import java.text.SimpleDateFormat;

public class AspAppUtils {

	/**
	 * 判断上次和本次展示开屏页的时间，是否是同一天 同一天，返回true
	 */
	@SuppressLint("SimpleDateFormat")
	public static boolean isTheSameTime() {
		long time = SettingsPrefs.getLastShowAdsTime(App.getInstance());
		long currentTime = System.currentTimeMillis();
		String lastShowAdsTime = new SimpleDateFormat("yyyy-MM-dd").format(time);
		String dtaStyle = "yyyy-MM-dd";
		SimpleDateFormat sdf = new SimpleDateFormat(dtaStyle);
		String CurrentTime = sdf.format(currentTime);
		// Only the date counts. A show at 23:59 and a check at 00:01 the next day give different
		// strings, so this returns false.
		if (lastShowAdsTime.equals(CurrentTime)) {
			Logger2.error("AspAppUtils", "the same day:" + lastShowAdsTime);
			return true;
		} else {
			Logger2.error("AspAppUtils", "not the same day:" + lastShowAdsTime);
			return false;
		}
	}

}

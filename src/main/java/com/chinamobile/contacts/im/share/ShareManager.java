/*
 * Tells whether the stored activity data is due for a refresh, based on the save time written by
 * ActShare.getActShare.
 */
package com.chinamobile.contacts.im.share;

import android.content.Context;

import com.chinamobile.contacts.im.config.MainSP;

public class ShareManager {

	/**
	 * Returns true when nothing was ever saved (time 0) or more than 604800 seconds have passed
	 * since then. Exactly seven days returns false.
	 */
	public static boolean isUpdateGet(Context context) {
		boolean isUpdateGet = false;

		long shareSaveTime = MainSP.getShareSaveTime(context);
		if (shareSaveTime == 0) {
			isUpdateGet = true;
		} else {
			long currentTime = System.currentTimeMillis();
			long tc = currentTime - shareSaveTime;
			tc = tc / 1000;
			if (tc > 7 * 24 * 60 * 60) {
				isUpdateGet = true;
			}
		}

		return isUpdateGet;
	}
}

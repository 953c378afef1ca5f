package com.chinamobile.contacts.im.common;

import android.content.Context;

import com.chinamobile.contacts.im.prefs.CallPrefs;

/**
 * What follows the mark dialog of a stranger's number (MarkNumberDialogActivity), marked or not:
 * the number counts as handled, so the call log and the hang-up prompt stop offering to mark it.
 */
public class MarkDialogHelper {

	public static void onDialogClosed(Context context, String number) {
		if (number != null && !CallPrefs.isStrangeNumber(context, number)) {
			CallPrefs.addStrangeNumber(context, number);
		}
	}
}

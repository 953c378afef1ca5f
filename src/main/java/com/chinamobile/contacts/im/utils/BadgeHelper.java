package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.content.Intent;

/**
 * The unread count on the app's launcher icon, sent with the badge broadcast that launchers
 * listen for.
 */
public class BadgeHelper {

	public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

	public static void setBadgeCount(Context context, int count) {
		Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
		intent.putExtra("badge_count", Math.max(count, 0));
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", "com.chinamobile.contacts.im.LoadingPage");
		context.sendBroadcast(intent);
	}
}

package com.chinamobile.contacts.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.chinamobile.contacts.im.prefs.SideBarPrefs;
import com.chinamobile.contacts.im.statistics.click.ClickStatistics;

/**
 * The offer center ("优惠中心", the server's big-network feature) that the balance displays (side
 * menu header, balance notification) lead to instead of the balance screen when it is on.
 */
public class BalanceReminder {

	private BalanceReminder() {
	}

	/** The server switched the offer center on and gave its page. */
	public static boolean isDiscountEnabled(Context context) {
		return SideBarPrefs.getBigNetworkSwitch(context)
				&& !TextUtils.isEmpty(SideBarPrefs.getBigNetworkUrl(context));
	}

	/** The server's offer list for the user (the side menu's ad rows) has been fetched. */
	public static boolean hasUserInfo(Context context) {
		return !TextUtils.isEmpty(SideBarPrefs.getBigNetworkJson(context));
	}

	/** The user acknowledged the low-balance reminder (ui.BalanceDialog "知道了"). */
	public static void handleBalanceReminder(Context context) {
		prefs(context).edit().putLong("balance_reminder_handled", System.currentTimeMillis()).apply();
	}

	/** The user acknowledged the low-traffic reminder. */
	public static void handleTrafficReminder(Context context) {
		prefs(context).edit().putLong("traffic_reminder_handled", System.currentTimeMillis()).apply();
	}

	/** When the low-balance reminder was last acknowledged, 0 if never. */
	public static long getBalanceReminderHandledTime(Context context) {
		return prefs(context).getLong("balance_reminder_handled", 0L);
	}

	/** When the low-traffic reminder was last acknowledged, 0 if never. */
	public static long getTrafficReminderHandledTime(Context context) {
		return prefs(context).getLong("traffic_reminder_handled", 0L);
	}

	private static android.content.SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("balance_reminder", Context.MODE_PRIVATE);
	}

	/** The balance notification was shown with the offer center link. */
	public static void showDiscountNotice(Context context) {
		if (isDiscountEnabled(context)) {
			ClickStatistics.onEvent(context, "notification_bignetwork_show");
		}
	}
}

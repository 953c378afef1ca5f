package com.chinamobile.contacts.im.common;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import com.chinamobile.contacts.im.config.SyncSP;
import com.chinamobile.contacts.im.prefs.MessagePrefs;
import com.chinamobile.contacts.im.prefs.PrefsHelper;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The message and sync switches under the names the message, recycle-bin and main screens use;
 * the values are those of {@link MessagePrefs} and the sync stores.
 */
public class ContactsFlags extends MessagePrefs {

	private static final List<String> simNames = new ArrayList<String>();

	/** Reads the names of the active SIM cards for the quick replies. */
	public static void init(Context context) {
		synchronized (simNames) {
			simNames.clear();
			try {
				SubscriptionManager sm = context.getSystemService(SubscriptionManager.class);
				List<SubscriptionInfo> infos = sm == null ? null : sm.getActiveSubscriptionInfoList();
				if (infos != null) {
					for (SubscriptionInfo info : infos) {
						simNames.add(String.valueOf(info.getDisplayName()));
					}
				}
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}

	public static int getSimCount(Context context) {
		return simNames.size();
	}

	public static String getSimName(Context context, int index) {
		return simNames.get(index);
	}

	public static boolean isMessageNotifyEnabled(Context context) {
		return getXinxiNotify(context);
	}

	public static void setMessageNotifyEnabled(Context context, boolean value) {
		setXinxiNotify(context, value);
	}

	public static void setNotifyFlag(Context context, boolean value) {
		setNotifyMessageReceive(context, value);
	}

	public static boolean isMessageBellEnabled(Context context) {
		return getXinxiRingNotify(context);
	}

	public static void setMessageBellEnabled(Context context, boolean value) {
		setXinxiRingNotify(context, value);
	}

	public static boolean isLightScreenEnabled(Context context) {
		return getIsLightScreen(context);
	}

	public static void setLightScreenEnabled(Context context, boolean value) {
		setIsLightScreen(context, value);
	}

	public static String getMessageRingtone(Context context) {
		return getSmsBell(context);
	}

	public static void setMessageRingtone(Context context, String uri) {
		setSmsBell(context, uri);
	}

	public static boolean isMessagePopEnabled(Context context) {
		return getPrefs(context).getBoolean("message_pop_enabled", true);
	}

	public static void setMessagePopEnabled(Context context, boolean value) {
		putBool(context, "message_pop_enabled", value);
	}

	public static boolean isSmsRecycleEnabled(Context context) {
		return getIsRecycleSms(context);
	}

	public static void setSmsRecycleEnabled(Context context, boolean value) {
		setIsRecycleSms(context, value);
	}

	public static boolean isSmsRecycleTimingEnabled(Context context) {
		return getIsRecycleSmsTiming(context);
	}

	public static void setSmsRecycleTimingEnabled(Context context, boolean value) {
		setIsRecycleSmsTiming(context, value);
	}

	public static long getSmsRecycleTimingDays(Context context) {
		return getRecycleSmsTimingTime(context);
	}

	public static void setSmsRecycleTimingDays(Context context, long days) {
		setRecycleSmsTimingTime(context, days);
	}

	public static void setSmsRecycleTimingStartTime(Context context, long time) {
		setRecycleSmsTimingLastTime(context, time);
	}

	public static boolean isShowRecycleOption(Context context) {
		return getIsShowRecycleManage(context);
	}

	public static boolean isRecycleChecked(Context context) {
		return getCheckboxIsRecycleSms(context);
	}

	public static void saveRecycleChecked(Context context, boolean value) {
		setCheckboxIsRecycleSms(context, value);
	}

	// The group message tips of the compose and group settings screens.
	public static boolean isShowGroupsTips(Context context) {
		return getFirstUseGroup(context);
	}

	public static void setShowGroupsTips(Context context, boolean value) {
		setFirstUseGroup(context, value);
	}

	public static String getGroupsTips(Context context) {
		return getGroupMsgTips(context);
	}

	public static String getHelpTips(Context context) {
		return getGroupHelpMsgTips(context);
	}

	public static void setTipsNewUser(Context context, String tips) {
		setGroupMsgTips(context, tips);
	}

	public static void setNewUserTips(Context context, String tips) {
		setGroupMsgTips(context, tips);
	}

	public static void setTipsNewMsg(Context context, String tips) {
		setGroup20MsgTips(context, tips);
	}

	public static void setNewMsgTips(Context context, String tips) {
		setGroup20MsgTips(context, tips);
	}

	public static void setTipsHelp(Context context, String tips) {
		setGroupHelpMsgTips(context, tips);
	}

	public static void setHelpTips(Context context, String tips) {
		setGroupHelpMsgTips(context, tips);
	}

	/** A message to 20 or more recipients was written: the many-recipients tip has been seen. */
	public static void markManyRecipients(Context context) {
		putBool(context, "many_recipients_marked", true);
	}

	// The unread-message notice on the messages tab.
	public static boolean hasMmsNotice(Context context) {
		return getHasUnreadMessage(context);
	}

	public static void setMmsNotice(Context context, boolean value) {
		setHasUnreadMessage(context, value);
	}

	public static boolean isBackupEnabled(Context context) {
		return getPrefs(context).getBoolean("message_backup_enabled", false);
	}

	public static boolean isBackupChecked(Context context) {
		return isBackupEnabled(context);
	}

	public static void setBackupEnabled(Context context, boolean value) {
		putBool(context, "message_backup_enabled", value);
	}

	// Sync.
	public static boolean isAutoSyncEnabled(Context context) {
		return SettingsPrefs.isAutoSyncSwitch(context);
	}

	public static long getAutoSyncDays(Context context) {
		return SyncSP.getAutoSyncInterval(context);
	}

	public static long getLastSyncTime(Context context) {
		return SettingsPrefs.getLastSyncTime(context);
	}

	public static void setContactsSynced(Context context, boolean value) {
		putBool(context, "contacts_synced", value);
	}

	public static void setDisturbEnabled(Context context, boolean value) {
		putBool(context, "disturb_enabled", value);
	}

	private static void putBool(Context context, String key, boolean value) {
		PrefsHelper.applyOrCommit(getPrefs(context).edit().putBoolean(key, value));
	}
}

package com.chinamobile.contacts.im.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chinamobile.contacts.im.Main;
import com.chinamobile.contacts.im.OneCardShortcutMain;
import com.chinamobile.contacts.im.prefs.DialerPrefs;
import com.chinamobile.contacts.im.prefs.SettingsPrefs;

/**
 * The way from the splash into the main screen on later runs, and the tips and the default SIM
 * the main screens read.
 */
public class GuideHelper {

	public static final GuideHelper INSTANCE = new GuideHelper();

	public static GuideHelper getInstance(Context context) {
		return INSTANCE;
	}

	/** Called when a main screen is created: the tips of a new version are shown again. */
	public void init(Activity activity) {
		if (ApplicationUtils2.checkVersionUpdate(activity)) {
			setNewVersionTip(activity, true);
		}
	}

	public void refreshGuide(Activity activity) {
		init(activity);
	}

	/**
	 * Opens the main screen from the splash, with what the launch asked for (the extras, action
	 * and data of a shortcut or another app's intent); a main screen itself stays as it is.
	 */
	public void showGuide(Activity activity) {
		if (activity instanceof Main || activity instanceof OneCardShortcutMain) {
			return;
		}
		Intent source = activity.getIntent();
		Intent intent = new Intent(activity, Main.class);
		if (source != null) {
			Bundle extras = source.getExtras();
			if (extras != null) {
				intent.putExtras(extras);
			}
			if (source.getAction() != null) {
				intent.setAction(source.getAction());
			}
			if (source.getData() != null || source.getType() != null) {
				intent.setDataAndType(source.getData(), source.getType());
			}
		}
		activity.startActivity(intent);
	}

	/** The SIM the dial buttons use: 0 the first, 1 the second, -1 ask each time. */
	public int getDefaultSim(Context context) {
		return DialerPrefs.getPrefs(context).getInt("default_sim", -1);
	}

	public void setNewVersionTip(Context context, boolean on) {
		SharedPrefsUtils.commitEditor(SettingsPrefs.getPrefs(context).edit().putBoolean("new_version_tip", on));
		if (on) {
			Preferences.setArrangeTipOn(context, true);
			Preferences.setBackupTipOn(context, true);
		}
	}

	/** The new-feature tips of the contacts helper. */
	public static class Preferences {

		public static boolean isArrangeTipOn(Context context) {
			return SettingsPrefs.getPrefs(context).getBoolean("arrange_tip_on", false);
		}

		public static void setArrangeTipOn(Context context, boolean on) {
			SharedPrefsUtils.commitEditor(SettingsPrefs.getPrefs(context).edit().putBoolean("arrange_tip_on", on));
		}

		public static void setBackupTipOn(Context context, boolean on) {
			SharedPrefsUtils.commitEditor(SettingsPrefs.getPrefs(context).edit().putBoolean("backup_tip_on", on));
		}

		/** The contacts check screen shows its guide until it was opened once. */
		public static boolean isShowCheckGuide(Context context) {
			return SettingsPrefs.getPrefs(context).getBoolean("show_check_guide", true);
		}

		public static void setShowCheckGuide(Context context, boolean show) {
			SharedPrefsUtils.commitEditor(SettingsPrefs.getPrefs(context).edit().putBoolean("show_check_guide", show));
		}

		/** The backup guide of the check screen shows until the user acted on it. */
		public static boolean isShowBackupGuide(Context context) {
			return SettingsPrefs.getPrefs(context).getBoolean("show_backup_guide", true);
		}

		public static void setShowBackupGuide(Context context, boolean show) {
			SharedPrefsUtils.commitEditor(SettingsPrefs.getPrefs(context).edit().putBoolean("show_backup_guide", show));
		}

		/** The contacts were checked (for duplicates) at least once: AppPrefs2's flag. */
		public static boolean isContactsChecked(Context context) {
			return com.chinamobile.contacts.im.common.AppPrefs2.isContactsChecked(context);
		}
	}
}

/*
 * Reads and saves two boolean switches, vibrate and DTMF tone, in the preferences returned by
 * ApplicationUtils.getSettingNamePreferences. Each switch is also kept in a public static field. A
 * read refreshes its field from storage, and a save commits through
 * ApplicationUtils.preferencesCommit before updating the field. Until either runs, the fields hold
 * their initial values: vibrate on, tone off.
 */
package com.chinamobile.contacts.im.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class VibrateDTMFUtils {

	private final static String VIBRATE_ON = "vibrate_on";
	private final static String DTMF_TONE_ENABLED = "dtmf_tone_on";

	/**
	 * These initial values match the defaults the read methods use when a key is absent from
	 * storage.
	 */
	public static boolean vibrateState = true;
	public static boolean dtmfState = false;


	public static boolean readDTMFState(Context context) {

		SharedPreferences preferences = ApplicationUtils.getSettingNamePreferences(context);
		dtmfState = preferences
				.getBoolean(DTMF_TONE_ENABLED, false);
		return dtmfState;
	}

	/**
	 * 返回振动状态
	 * true: 开启振动
	 * false: 关闭振动
	 */
	public static boolean readVibrateState(Context context) {
		SharedPreferences preferences = ApplicationUtils.getSettingNamePreferences(context);
		vibrateState = preferences
				.getBoolean(VIBRATE_ON, true);
		return vibrateState;
	}


	@SuppressLint("CommitPrefEdits")
	public static void saveDTMFState(Context context, boolean state) {
		SharedPreferences.Editor editor = ApplicationUtils.getSettingNamePreferences(context)
				.edit();
		editor.putBoolean(DTMF_TONE_ENABLED, state);
		ApplicationUtils.preferencesCommit(editor);
		// The field is set only after the commit call, so it mirrors the value just written.
		dtmfState = state;
	}

	@SuppressLint("CommitPrefEdits")
	public static void saveVibrateState(Context context, boolean state) {
		SharedPreferences.Editor editor = ApplicationUtils.getSettingNamePreferences(context)
				.edit();
		editor.putBoolean(VIBRATE_ON, state);
		ApplicationUtils.preferencesCommit(editor);
		vibrateState = state;
	}



}

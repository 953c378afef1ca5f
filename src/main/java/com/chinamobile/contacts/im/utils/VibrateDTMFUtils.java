/*
 * Keeps the vibrate, DTMF tone and save-stranger call settings in static fields that mirror
 * CallPrefs. The read methods reload a field from preferences and return it. The save methods
 * write to preferences first and then update the field.
 */
package com.chinamobile.contacts.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chinamobile.contacts.im.prefs.CallPrefs;

public class VibrateDTMFUtils {

	/**
	 * These initial values stay in effect until the matching read or save method runs.
	 */
	public static boolean vibrateState = true;
	public static boolean dtmfState = false;
	public static boolean savestranger = true;

	/**
	 * The static field is overwritten on every call, so it always reflects the latest preference
	 * value.
	 */
	public static boolean readDTMFState(Context context) {
		dtmfState = CallPrefs.getDtmfToneOn(context);
		return dtmfState;
	}

	public static boolean readSAVESState(Context context) {
		savestranger = CallPrefs.getSaveStrangerOn(context);
		return savestranger;
	}

	public static boolean readVibrateState(Context context) {
		vibrateState = CallPrefs.getVibrateOn(context);
		return vibrateState;
	}

	@SuppressLint("CommitPrefEdits")
	public static void saveVibrateState(Context context, boolean value) {
		CallPrefs.setVibrateOn(context, value);
		vibrateState = value;
	}

	@SuppressLint("CommitPrefEdits")
	public static void saveSaveStrangerState(Context context, boolean value) {
		CallPrefs.setSaveStrangerOn(context, value);
		savestranger = value;
	}

	@SuppressLint("CommitPrefEdits")
	public static void saveDTMFState(Context context, boolean value) {
		CallPrefs.setDtmfToneOn(context, value);
		dtmfState = value;
	}
}

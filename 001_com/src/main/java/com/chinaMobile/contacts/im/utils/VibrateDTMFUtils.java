package com.chinamobile.contacts.im.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.chinamobile.contacts.im.config.CallSP;

public class VibrateDTMFUtils {

	public static boolean vibrateState = true;
	public static boolean dtmfState = false;
	public static boolean savestranger = true;

	public static boolean readDTMFState(Context context) {
		dtmfState = CallSP.isDtmfToneOn(context);
		return dtmfState;
	}

	public static boolean readSAVESState(Context context) {
		savestranger = CallSP.isSaveStrangerOn(context);
		return savestranger;
	}

	public static boolean readVibrateState(Context context) {
		vibrateState = CallSP.isVibrateOn(context);
		return vibrateState;
	}

	@SuppressLint("CommitPrefEdits")
	public static void saveVibrateState(Context context, boolean value) {
		CallSP.saveVibrateOn(context, value);
		vibrateState = value;
	}

	@SuppressLint("CommitPrefEdits")
	public static void saveSaveStrangerState(Context context, boolean value) {
		CallSP.saveSaveStrangerOn(context, value);
		savestranger = value;
	}

	@SuppressLint("CommitPrefEdits")
	public static void saveDTMFState(Context context, boolean value) {
		CallSP.saveDtmfToneOn(context, value);
		dtmfState = value;
	}
}

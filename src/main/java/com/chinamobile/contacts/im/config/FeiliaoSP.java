package com.chinamobile.contacts.im.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.chinamobile.contacts.im.utils.CloudSharedPreferences;

/**
 * The free-messaging (feiliao) account: its switch per SIM (keyed by IMSI), the login token and
 * password, the navigation server address and the SIM's own number.
 */
public class FeiliaoSP {

	public static SharedPreferences getSP(Context context) {
		return CloudSharedPreferences.getSharedPreferences(context, "feiliao_info");
	}

	/** 1 when free messaging is on for this SIM, 0 off, -1 never decided. */
	public static int getOn(Context context, String imsi) {
		return getSP(context).getInt("on_" + imsi, -1);
	}

	public static void setOn(Context context, String imsi, int on) {
		CloudSharedPreferences.preferencesCommit(getSP(context).edit().putInt("on_" + imsi, on));
	}

	/** The first-use flow (leader dialog, verification) has run. */
	public static void saveProcessFlowed(Context context, boolean flowed) {
		CloudSharedPreferences.preferencesCommit(getSP(context).edit().putBoolean("process_flowed", flowed));
	}

	/** A message that fails to go out as free message is sent as SMS instead. */
	public static boolean isFailedToSMS(Context context) {
		return getSP(context).getBoolean("failed_to_sms", true);
	}

	public static String getToken(Context context) {
		return getSP(context).getString("token", "");
	}

	public static void saveToken(Context context, String token) {
		CloudSharedPreferences.preferencesCommit(getSP(context).edit().putString("token", token));
	}

	public static String getPassword(Context context) {
		return getSP(context).getString("password", "");
	}

	public static void savePassword(Context context, String password) {
		CloudSharedPreferences.preferencesCommit(getSP(context).edit().putString("password", password));
	}

	/** The message server's address that the navigation server gave. */
	public static String getNavAddr(Context context) {
		return getSP(context).getString("nav_addr", "");
	}

	public static void saveNavAddr(Context context, String address) {
		CloudSharedPreferences.preferencesCommit(getSP(context).edit().putString("nav_addr", address));
	}

	public static void savePhoneNumber(Context context, String imsi, String phoneNumber) {
		CloudSharedPreferences.preferencesCommit(getSP(context).edit().putString("phone_" + imsi, phoneNumber));
	}
}

package com.chinamobile.contacts.im.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.App;
import com.chinamobile.contacts.im.utils.LogUtils;

import java.security.MessageDigest;

/**
 * The remote privacy protection (setting.SettingPrivacyProtectActivity and its password screens):
 * the protection password (kept as its MD5), and the remote-clear command that is sent by SMS to
 * a lost phone. The send result is broadcast as "MESSAGE_STATE_ACTION" with the SMS result code,
 * which SettingRemoteDeleteActivity listens for.
 */
public class PrivacyProtector {

	/** The action of the send-result broadcast. */
	public static final String MESSAGE_STATE_ACTION = "MESSAGE_STATE_ACTION";
	/** The text the command SMS starts with; the password follows it. */
	public static final String CLEAR_COMMAND_PREFIX = "#CLEAR#";

	private static PrivacyProtector instance;

	private final Context context;

	private PrivacyProtector(Context context) {
		this.context = context;
	}

	public static synchronized PrivacyProtector getInstance() {
		if (instance == null) {
			instance = new PrivacyProtector(App.getAppContext());
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("privacy_protector", Context.MODE_PRIVATE);
	}

	/** A protection password was set. */
	public boolean isActivated() {
		return !TextUtils.isEmpty(prefs().getString("pin", null));
	}

	/** Turns the protection on with this password. */
	public void activatePrivacyProtector(String pin) {
		prefs().edit().putString("pin", md5(pin)).apply();
	}

	public boolean verifyPassword(String pin) {
		String stored = prefs().getString("pin", null);
		return stored != null && pin != null && stored.equals(md5(pin));
	}

	/** Replaces the password when {@code oldPin} is the current one; returns whether it did. */
	public boolean modifyPassword(String oldPin, String newPin) {
		if (!verifyPassword(oldPin)) {
			return false;
		}
		activatePrivacyProtector(newPin);
		return true;
	}

	/** Sends the remote-clear command with the lost phone's protection password to its number. */
	public void sendRemoteClearCommand(String password, String number) {
		Intent result = new Intent(MESSAGE_STATE_ACTION).setPackage(context.getPackageName());
		PendingIntent sent = PendingIntent.getBroadcast(context, 0, result,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		try {
			SmsManager.getDefault().sendTextMessage(number, null, CLEAR_COMMAND_PREFIX + password, sent, null);
		} catch (RuntimeException e) {
			// No SEND_SMS permission or no radio: reported as a failed send.
			LogUtils.e("PrivacyProtector", "cannot send the clear command: " + e);
			context.sendOrderedBroadcast(result, null, null, null,
					SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
		}
	}

	private static String md5(String text) {
		if (text == null) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return text;
		}
	}
}

package com.chinamobile.contacts.im.service.sms;

import android.content.Context;
import android.telephony.SmsManager;
import android.text.TextUtils;

import com.chinamobile.contacts.im.utils.LogUtils;

import java.util.ArrayList;

/**
 * Sends the balance-query SMS a web page asks for (setting.BrowserHandle's auto-send action, after
 * the user agreed): the operator answers with the balance by SMS.
 */
public class SmsBalanceSender {

	private static SmsBalanceSender instance;

	private final Context context;

	private SmsBalanceSender(Context context) {
		this.context = context;
	}

	public static synchronized SmsBalanceSender getInstance(Context context) {
		if (instance == null) {
			instance = new SmsBalanceSender(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return instance;
	}

	/** Sends {@code body} to {@code phone}; returns false when it could not be handed to the radio. */
	public boolean sendBalanceSms(String phone, String body) {
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(body)) {
			return false;
		}
		try {
			SmsManager sms = SmsManager.getDefault();
			ArrayList<String> parts = sms.divideMessage(body);
			if (parts.size() > 1) {
				sms.sendMultipartTextMessage(phone, null, parts, null, null);
			} else {
				sms.sendTextMessage(phone, null, body, null, null);
			}
			return true;
		} catch (RuntimeException e) {
			// No SEND_SMS permission or no radio.
			LogUtils.e("SmsBalanceSender", "cannot send: " + e);
			return false;
		}
	}
}

/*
 * Reads incoming SMS broadcasts during a countdown and puts the first digit run from a message
 * containing ResString.str_smstag into the captcha field. After any broadcast, whether or not a
 * code was found, it unregisters dialog.smsReceiver and sets it to null, so ResetHandler's null
 * check skips a second unregister.
 */
package com.cmcc.sso.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.cmcc.sso.values.ResString;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class SmsReceiver2 extends BroadcastReceiver {

	private SmsResetDialog dialog;

	SmsReceiver2(SmsResetDialog smsResetDialog) {
		this.dialog = smsResetDialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent != null && intent.getAction() != null && "android.provider.Telephony.SMS_RECEIVED".compareToIgnoreCase(intent.getAction()) == 0) {
			try {
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				SmsMessage[] messages = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; i++) {
					messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}

				String str = null;
				for (SmsMessage message : messages) {
					String messageBody = message.getDisplayMessageBody();
					int index = messageBody.indexOf(ResString.str_smstag);
					if (index != -1) {
						// \\d* also matches empty strings at non-digit positions, so the loop
						// skips empty matches and keeps the first digit run; for "code 4821 ok" it
						// yields 4821.
						Pattern pattern = Pattern.compile("\\d*");
						Matcher matcher = pattern.matcher(messageBody);
						// a tagged message without digits clears any earlier code
						str = null;
						while (matcher.find()) {
							if (!"".equals(matcher.group())) {
								str = matcher.group();
								break;
							}
						}
					}
				}

				// str ends up holding the result of the last tagged message, and only a non-empty
				// value is written into the captcha field.
				if (!TextUtils.isEmpty(str)) {
					dialog.captchaInput.setText(str);
				}
			} catch (Exception exception) {
				// A failed parse is only printed; the unregister below still runs.
				exception.printStackTrace();
			}
		}

		if (dialog.smsReceiver != null) {
			dialog.context.unregisterReceiver(dialog.smsReceiver);
			dialog.smsReceiver = null;
		}
	}

}

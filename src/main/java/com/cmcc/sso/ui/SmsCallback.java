/*
 * Receives the result of the SMS code request. Any resultCode other than 102000 posts message 19
 * carrying the resultString and stops the countdown timer, while 102000 leaves the countdown
 * running.
 */
package com.cmcc.sso.ui;

import android.os.Bundle;
import android.os.Message;

import com.cmcc.sso.service.IPCCallback;

final class SmsCallback extends IPCCallback.Stub {

	private SmsResetDialog dialog;

	SmsCallback(SmsResetDialog smsResetDialog) {
		this.dialog = smsResetDialog;
	}

	@Override
	public final void callback(Bundle bundle) {
		int errorCode = bundle.getInt("resultCode");
		if (102000 != errorCode) {
			Message message = new Message();
			message.what = 19;
			message.obj = bundle.getString("resultString");
			dialog.uiHandler.sendMessage(message);

			dialog.countdownTimer.cancel();
			dialog.countdownTimer = null;
		}
	}
}

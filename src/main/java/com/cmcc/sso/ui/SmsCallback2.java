/*
 * Receives the SMS-code request result, and for any code but 102000 posts message 19 with the
 * server text and stops the countdown timer.
 */
package com.cmcc.sso.ui;

import android.os.Bundle;
import android.os.Message;

import com.cmcc.sso.service.IPCCallback;

final class SmsCallback2 extends IPCCallback.Stub {
	private TempSmsLoginView owner;

	SmsCallback2(TempSmsLoginView view) {
		owner = view;
	}

	@Override
	public final void callback(Bundle bundle) {
		int retCode = bundle.getInt("resultCode");
		if (102000 != retCode) {// 不成功
			Message message = new Message();
			message.what = 19;
			message.obj = bundle.getString("resultString");
			owner.handler.sendMessage(message);

			owner.timer.cancel();
			owner.timer = null;
		}
	}
}

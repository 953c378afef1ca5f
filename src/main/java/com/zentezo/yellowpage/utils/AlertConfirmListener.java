package com.zentezo.yellowpage.utils;

import android.content.DialogInterface;
import android.telephony.SmsManager;

/** Sends the page's query SMS once the user has agreed. */
class AlertConfirmListener implements DialogInterface.OnClickListener {

	private final BrowserHandle handle;
	private final String number;
	private final String content;

	AlertConfirmListener(BrowserHandle handle, String number, String content) {
		this.handle = handle;
		this.number = number;
		this.content = content;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SmsManager.getDefault().sendTextMessage(number, null, content, null, null);
	}
}

package com.zentezo.yellowpage.utils;

import android.content.DialogInterface;

/** Hands the number picked of a contact's numbers to the page. */
class ContactItemClickListener implements DialogInterface.OnClickListener {

	private final BrowserHandle handle;
	private final String[] numbers;

	ContactItemClickListener(BrowserHandle handle, String[] numbers) {
		this.handle = handle;
		this.numbers = numbers;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		handle.number = numbers[which];
		handle.choosePhoneCallBack();
	}
}

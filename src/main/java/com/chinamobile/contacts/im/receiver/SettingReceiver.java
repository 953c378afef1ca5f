package com.chinamobile.contacts.im.receiver;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.interfaces.ReceiverBack;

public class SettingReceiver extends BaseReceiver {

	/**
	 * Name passed back to the callback so it can tell which receiver delivered the result.
	 */
	public static String ReceiverName = "SyncActionReceiver";
	public static String Action = "com.chinamobile.contacts.im.SyncActionReceiver";
	public static String Login = "login";
	public static String SyncContact = "synccontact";
	public static String UploadContact = "uploadcontact";
	public static String DownloadContact = "downloadcontact";
	public static String UploadSms = "uploadsms";
	public static String DownloadSms = "downloadsms";
	public static String SyncHistory = "synchistory";
	public SettingReceiver(ReceiverBack backinterface) {
		this.mCallback = backinterface;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// -1 is reported when the intent carries no "msg" extra.
		int msg = intent.getIntExtra("msg", -1);
		mCallback.ReceiveResult(msg, ReceiverName);
	}
}

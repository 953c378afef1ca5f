package com.chinamobile.contacts.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.service.ContactAutoSyncService;
import com.chinamobile.contacts.im.utils.LogUtils;

/**
 * The timed contact sync's alarm (set by ContactAutoSyncService.startIntervalSync, action
 * com.chinamobile.contacts.im.ACTION_SYNC_ALARM): hands the alarm to the sync service, which
 * runs the sync of the stored schedule.
 */
public class AutoSyncIntervalReceiver extends BroadcastReceiver {

	public static final String ACTION_SYNC_ALARM = "com.chinamobile.contacts.im.ACTION_SYNC_ALARM";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ACTION_SYNC_ALARM.equals(intent.getAction())) {
			return;
		}
		Intent service = new Intent(context, ContactAutoSyncService.class);
		service.setAction(ACTION_SYNC_ALARM);
		try {
			context.startService(service);
		} catch (IllegalStateException e) {
			// Started from the background on a newer release: the next alarm tries again.
			LogUtils.e("AutoSyncIntervalReceiver", "cannot start the sync service: " + e);
		}
	}
}

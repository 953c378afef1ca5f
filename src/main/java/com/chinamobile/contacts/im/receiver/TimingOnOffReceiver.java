package com.chinamobile.contacts.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.chinamobile.contacts.im.common.AppPrefs2;
import com.chinamobile.contacts.im.mobilecard.controller.OtherNumOnOrOffController;
import com.chinamobile.contacts.im.utils.LogUtils;

/**
 * The sub-number power timer (mobilecard ManageSIMMActivity schedules it with AlarmManager): at
 * the chosen time the sub-number is switched on ("requeststaus" "1") or off ("0") on the server,
 * provided its timer ("timerState") was on when the alarm was set. The new power state is stored
 * as the screen stores it.
 */
public class TimingOnOffReceiver extends BroadcastReceiver {

	public static final String ACTION = "android.alarm.action.timingonoroff";
	private static final String TAG = "TimingOnOffReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !ACTION.equals(intent.getAction())) {
			return;
		}
		final String subPhone = intent.getStringExtra("subPhone");
		final String order = intent.getStringExtra("order");
		final String status = intent.getStringExtra("requeststaus");
		boolean timerState = intent.getBooleanExtra("timerState", false);
		if (!timerState || TextUtils.isEmpty(subPhone) || !("1".equals(status) || "0".equals(status))) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		final PendingResult pending = goAsync();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (OtherNumOnOrOffController.onOrOff(subPhone, status)) {
						AppPrefs2.setSubPhoneEnabled(appContext, "1".equals(status), order, subPhone);
					}
				} catch (RuntimeException e) {
					LogUtils.e(TAG, "switch " + status + " failed: " + e);
				} finally {
					pending.finish();
				}
			}
		}, TAG).start();
	}
}

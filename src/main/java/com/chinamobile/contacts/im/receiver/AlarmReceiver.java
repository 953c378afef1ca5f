package com.chinamobile.contacts.im.receiver;

import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.mobilecard.data.SubPhonesCache;
import com.chinamobile.contacts.im.utils.LogUtils;

/**
 * The app's alarms. "android.alarm.action.timingtask" fires some minutes after a sub-number was
 * applied for (view.ListDialogEx): the sub-number list is read from the server again so that the
 * new number shows once it is open. "android.alarm.action.timingonoroff" is the sub-number power
 * timer, handled as {@link TimingOnOffReceiver} does.
 */
public class AlarmReceiver extends TimingOnOffReceiver {

	public static final String ACTION_TIMING_TASK = "android.alarm.action.timingtask";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && ACTION_TIMING_TASK.equals(intent.getAction())) {
			try {
				SubPhonesCache.getInstance().loadSubPhonesFromNet(null);
			} catch (RuntimeException e) {
				LogUtils.e("AlarmReceiver", "sub-number refresh failed: " + e);
			}
			return;
		}
		super.onReceive(context, intent);
	}
}

package com.chinamobile.contacts.im.mms2.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.mms2.utils.TimingSmsUtil;

/**
 * The alarm of a scheduled (timing) SMS, "android.alarm.action.timingsms" set by
 * TimingSmsUtil.setBroadcast: sends the timing SMS due at "timingTime" and removes their
 * placeholder rows.
 */
public class TimingSmsReceiver extends BroadcastReceiver {

    public static final String ACTION = "android.alarm.action.timingsms";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION.equals(intent.getAction())) {
            return;
        }
        long time = intent.getLongExtra("timingTime", 0);
        TimingSmsUtil.getInstance().deleteAndSendTSmsByTime(context.getApplicationContext(), time);
    }
}

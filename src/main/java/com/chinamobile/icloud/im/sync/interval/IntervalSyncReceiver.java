package com.chinamobile.icloud.im.sync.interval;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.icloud.im.sync.platform.ContactSyncManager;

/** The interval-sync alarm (ContactSyncManager.CONTACT_SYNC_ALARM): runs one sync as the saved settings say. */
public class IntervalSyncReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ContactSyncManager.CONTACT_SYNC_ALARM.equals(intent.getAction())) {
            return;
        }
        ContactSyncManager.init(context.getApplicationContext());
        ContactSyncManager.getInstance().startContactSync(context.getApplicationContext());
    }
}

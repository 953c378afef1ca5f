/*
 * Broadcast receiver whose onReceive reads the intent's action and does nothing else with the
 * broadcast.
 */
package com.chinamobile.contacts.im.enterpriseContact.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EnterpriseContactUpdateAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
    }

}

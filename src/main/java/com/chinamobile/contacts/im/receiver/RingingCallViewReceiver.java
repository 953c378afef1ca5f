/*
 * Closes the ringing-call view singleton when the "com.android.incall.intent.Open_RejectSMS"
 * broadcast arrives. Any other action is only logged.
 */
package com.chinamobile.contacts.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.call.view.RingingCallView;
import com.chinamobile.contacts.im.utils.Logger2;

/**
 * 接电话广播
 *
 */
public class RingingCallViewReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is ignored, so getAction is never called on it.
        if(intent != null){
            Logger2.info("RingingCallViewReceiver", intent.getAction());
            if("com.android.incall.intent.Open_RejectSMS".equals(intent.getAction())){
                RingingCallView.getInstance(context).dismiss();
            }
        }
    }

}

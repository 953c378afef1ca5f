/*
 * Handles the broadcast sent back for a privacy SMS and updates that message's box type through
 * PrivacySmsManager. The message id comes from the intent's privacy_sms_content extra, or 0 if
 * that extra is absent.
 */
package com.chinamobile.contacts.im.privacyspace;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.contacts.im.privacyspace.util.PrivacySmsManager;

public class PrivacySmsReceiver extends BroadcastReceiver {

    /**
     * Stored on each onReceive so updateSmsState can reach the manager.
     */
    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        if (intent == null || !"com.chinamobile.contacts.im.privacy_receiver".equals(intent.getAction())) {
            return;
        }

        // A RESULT_OK result code sets the box type to 2; any other code sets it to 5.
        if (getResultCode() == Activity.RESULT_OK) {
            int id = intent.getIntExtra("privacy_sms_content", 0);
            updateSmsState(id, 2);
        } else {
            int id = intent.getIntExtra("privacy_sms_content", 0);
            updateSmsState(id, 5);
        }
    }

    private void updateSmsState(int id, int state) {
        PrivacySmsManager.getInstance(context).updateBoxType(id, state);
    }
}

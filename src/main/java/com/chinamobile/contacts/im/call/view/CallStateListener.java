/*
 * Clears the cached call preferences through CallPrefs.clearSPCache each time the phone starts
 * ringing; every other call state is ignored.
 */
package com.chinamobile.contacts.im.call.view;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.chinamobile.contacts.im.prefs.CallPrefs;

public class CallStateListener extends PhoneStateListener
{
    public CallStateListener(Context context)
    {
        super();
    }
    @Override
    public void onCallStateChanged(int state, String incomingNumber)
    {
        switch (state) {
        // Only the ringing state triggers the cache reset.
        case TelephonyManager.CALL_STATE_RINGING:
            CallPrefs.clearSPCache();
            break;
        default:
            break;
        }
    }
}

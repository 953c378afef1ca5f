/*
 * Sends SMS on a chosen SIM slot by forwarding each request to the multi-SIM SMS service
 * registered with ServiceManager as "isms_msim". getDefault hands out the single instance that is
 * created when the class loads, and neither send method keeps state between calls. Each method
 * first validates its arguments and throws IllegalArgumentException on bad input. It then looks up
 * the service on every call and passes the caller's package name and a 0-based slot index.
 */
package com.zenlalio.android.telephony;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.telephony.msim.ISmsMSim;

public final class CPSmsManager {
    public static final int RESULT_ERROR_GENERIC_FAILURE = 1;
    public static final int RESULT_ERROR_NULL_PDU = 3;
    public static final int RESULT_ERROR_RADIO_OFF = 2;
    private static final String TAG = "CPSmsManager";
    private static final CPSmsManager sInstance;

    static {
        sInstance = new CPSmsManager();
    }

    private CPSmsManager() {
    }

    public static CPSmsManager getDefault() {
        return sInstance;
    }

    /**
     * Slot numbers are 1-based here, so dualSlotId 1 reaches the service as slot 0. If the service
     * is not registered, nothing is sent and nothing is thrown, and a RemoteException is only
     * logged.
     */
    public void sendDMDataMessage(String desAddr, String centerAddr, short taskId, short servicePort, byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent, int dualSlotId) {
        if (TextUtils.isEmpty(desAddr)) {
            Log.e(TAG, "--sendDataMessage  Invalid destinationAddress");
            throw new IllegalArgumentException("Invalid destinationAddress");
        } else if (data == null || data.length == 0) {
            Log.e(TAG, "--sendDataMessage  Invalid message data");
            throw new IllegalArgumentException("Invalid message data");
        } else {
            try {
                ISmsMSim smsMsimService = ISmsMSim.Stub.asInterface(ServiceManager.getService("isms_msim"));
                if (smsMsimService != null) {
                    // The masks turn the signed shorts into non-negative ints in the 0 to 65535
                    // range, so a taskId of -1 is passed as 65535 rather than a negative number.
                    smsMsimService.sendDataWithOrigPort(ActivityThread.currentPackageName(), desAddr, centerAddr, servicePort & 65535, taskId & 65535, data, sentIntent, deliveryIntent, dualSlotId - 1);
                }
            } catch (RemoteException ex) {
                Log.e(TAG, "--sendDataMessage  error:" + ex);
            }
        }
    }

    /**
     * Uses the same 1-based slot mapping as the data variant. A RemoteException here is caught
     * without logging, so the caller gets no sign that the remote call failed.
     */
    public void sendDualTextMessage(String desAddr, String centerAddr, String text, PendingIntent sentIntent, PendingIntent deliveryIntent, int dualSlotId) {
        if (TextUtils.isEmpty(desAddr)) {
            throw new IllegalArgumentException("Invalid destinationAddress");
        } else if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("Invalid message body");
        } else {
            try {
                ISmsMSim smsMsimService = ISmsMSim.Stub.asInterface(ServiceManager.getService("isms_msim"));
                if (smsMsimService != null) {
                    smsMsimService.sendText(ActivityThread.currentPackageName(), desAddr, centerAddr, text, sentIntent, deliveryIntent, dualSlotId - 1);
                }
            } catch (RemoteException ex) {
            }
        }
    }
}

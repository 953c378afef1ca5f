/*
 * Implements DualSimBase through reflection on TelephonyManager, SubscriptionManager and
 * SmsManager. The constructor queries the card count, IMSIs and states for slots 0 and 1 once.
 * sendData routes a data SMS through the SmsManager of the chosen subscription.
 */
package com.cmcc.sso.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

public final class DualSimImpl extends DualSimBase {

    private TelephonyManager telephony;

    public DualSimImpl(Context context) {
        boolean flag = false;
        SmsManager.getDefault();
        telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimCount is called by reflection; a null result leaves dualSim false, and a count
        // above 1 sets it true.
        Object simCounts = ReflectUtil.invoke(telephony,"getSimCount", new Object[0]);
        if (simCounts != null) {
            int max =(Integer) simCounts;
            flag = max > 1;
        }
        this.dualSim = flag;
        this.imsi1 = querySubscriberId(0);
        this.imsi2 = querySubscriberId(1);
        state1 = querySimState(0);
        state2 = querySimState(1);
    }

    private int querySimState(int simId) {
        Object obj = ReflectUtil.invoke(telephony, "getSimState", new Object[]{ simId });
        // Returns -1 when reflection yields null, which matches the base default.
        return obj==null ? -1: (Integer)obj;
    }

    private String querySubscriberId(int simId) {
        Object obj =  ReflectUtil.invoke(telephony, "getSubscriberId", new Object[]{ simId });
        return obj==null ? null: (String)obj;
    }

    /**
     * Returns whatever getSubId gives for the slot, or null after a logged exception.
     */
    private static Object querySubId(int simNo) {
        Object subId= null;
        try {
            subId= ReflectUtil.invokeStatic("android.telephony.SubscriptionManager",
                    "getSubId", new Object[]{ simNo });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subId;
    }

    @Override
    public final boolean sendData(String number, String smsc, short port,
            byte[] data, PendingIntent sentIntent, PendingIntent deliveryIntent, int simNo) {
        boolean success = false;
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // Takes the first subscription id in the array; a null or empty result throws, and the
            // method then returns false.
            int subId = ((int[])querySubId(simNo))[0];
            Object simSmsManager = ReflectUtil.invoke(smsManager,
                    "getSmsManagerForSubscriptionId", new Object[]{ subId });
            ReflectUtil.invoke(simSmsManager, "sendDataMessage", new Object[]{ number,
                   smsc, port, data, sentIntent, deliveryIntent });
            // true only means no exception reached this method; sentIntent and deliveryIntent
            // report the actual send and delivery.
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
}

package com.cmcc.sso.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.SmsManager;

/**
 * Dual SIM where the second card has its own telephony service ("phone2") and SMS manager
 * (SmsManager.getSecondary), as some phones have; found by reflection.
 */
public final class ContextKeyProvider extends DualSimBase {

	public static boolean isSupported(Context context) {
		return context.getSystemService("phone2") != null;
	}

	public ContextKeyProvider(Context context) {
		Object tm1 = context.getSystemService(Context.TELEPHONY_SERVICE);
		Object tm2 = context.getSystemService("phone2");
		imsi1 = (String) ReflectUtil.invoke(tm1, "getSubscriberId", new Object[0]);
		imsi2 = (String) ReflectUtil.invoke(tm2, "getSubscriberId", new Object[0]);
		Object s1 = ReflectUtil.invoke(tm1, "getSimState", new Object[0]);
		Object s2 = ReflectUtil.invoke(tm2, "getSimState", new Object[0]);
		state1 = s1 == null ? -1 : (Integer) s1;
		state2 = s2 == null ? -1 : (Integer) s2;
		dualSim = tm2 != null;
	}

	@Override
	public boolean sendData(String number, String smsc, short port, byte[] data, PendingIntent sentIntent,
			PendingIntent deliveryIntent, int simNo) {
		try {
			Object sms = simNo == 0 ? SmsManager.getDefault()
					: ReflectUtil.invokeStatic("android.telephony.SmsManager", "getSecondary", new Object[0]);
			ReflectUtil.invoke(sms, "sendDataMessage", new Object[] {number, smsc, port, data, sentIntent, deliveryIntent});
			return sms != null;
		} catch (Exception e) {
			return false;
		}
	}
}

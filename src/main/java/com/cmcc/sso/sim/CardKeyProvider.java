package com.cmcc.sso.sim;

import android.app.PendingIntent;

/**
 * Dual SIM through the multi-SIM telephony and SMS managers that some chipsets add (one
 * subscription a card); found by reflection.
 */
public final class CardKeyProvider extends DualSimBase {
	private static final String TM_CLASS = "android.telephony.MSimTelephonyManager";
	private static final String SMS_CLASS = "android.telephony.MSimSmsManager";

	public static boolean isSupported() {
		try {
			Class.forName(TM_CLASS);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public CardKeyProvider() {
		Object tm = null;
		try {
			tm = ReflectUtil.invokeStatic(TM_CLASS, "getDefault", new Object[0]);
		} catch (Exception e) {
			// no multi-SIM manager
		}
		ReflectUtil.readCards(this, tm, "getSubscriberId", "getSimState");
	}

	@Override
	public boolean sendData(String number, String smsc, short port, byte[] data, PendingIntent sentIntent,
			PendingIntent deliveryIntent, int simNo) {
		try {
			Object sms = ReflectUtil.invokeStatic(SMS_CLASS, "getDefault", new Object[0]);
			ReflectUtil.invoke(sms, "sendDataMessage", new Object[] {number, smsc, port, data, sentIntent, deliveryIntent, simNo});
			return sms != null;
		} catch (Exception e) {
			return false;
		}
	}
}

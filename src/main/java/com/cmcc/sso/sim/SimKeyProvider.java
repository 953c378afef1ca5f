package com.cmcc.sso.sim;

import android.app.PendingIntent;
import android.content.Context;

/**
 * Dual SIM through the "Gemini" telephony calls that some chipsets add (one index a card); found
 * by reflection.
 */
public final class SimKeyProvider extends DualSimBase {
	private static final String SMS_CLASS = "android.telephony.gemini.GeminiSmsManager";

	public static boolean isSupported() {
		try {
			Class.forName("android.telephony.TelephonyManager").getMethod("getSubscriberIdGemini", int.class);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public SimKeyProvider(Context context) {
		ReflectUtil.readCards(this, context.getSystemService(Context.TELEPHONY_SERVICE), "getSubscriberIdGemini", "getSimStateGemini");
	}

	@Override
	public boolean sendData(String number, String smsc, short port, byte[] data, PendingIntent sentIntent,
			PendingIntent deliveryIntent, int simNo) {
		try {
			ReflectUtil.invokeStatic(SMS_CLASS, "sendDataMessageGemini",
					new Object[] {number, smsc, port, data, sentIntent, deliveryIntent, simNo});
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

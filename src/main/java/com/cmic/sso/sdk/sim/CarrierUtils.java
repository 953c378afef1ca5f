package com.cmic.sso.sdk.sim;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.cmic.sso.sdk.SdkConfig;

public class CarrierUtils {
    /** The SIM's service provider name, "" if none. */
    public static String getCarrierName() {
        try {
            TelephonyManager tm = (TelephonyManager) SdkConfig.context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = tm.getSimOperatorName();
            return name == null ? "" : name;
        } catch (Throwable t) {
            return "";
        }
    }
}

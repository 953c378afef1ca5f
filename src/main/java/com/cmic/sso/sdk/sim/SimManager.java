package com.cmic.sso.sdk.sim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.cmic.sso.sdk.util.DeviceInfoUtil;

/**
 * The SIM cards of the device as the login flow needs them: how many, their operator codes,
 * subscription ids and IMSIs, and the data SIM.
 */
@SuppressLint("MissingPermission")
public class SimManager {
    private static final SimManager instance = new SimManager();
    private SimInfo simInfo = new SimInfo();

    public static SimManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context, boolean hasPhoneStatePermission) {
        SimInfo info = new SimInfo();
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            for (int slot = 0; slot < 2; slot++) {
                SubscriptionInfo sub = hasPhoneStatePermission ? sm.getActiveSubscriptionInfoForSimSlotIndex(slot) : null;
                if (sub == null) {
                    continue;
                }
                info.simCount++;
                String code = String.valueOf(sub.getMcc()) + String.format("%02d", sub.getMnc());
                String imsi = "";
                try {
                    imsi = tm.createForSubscriptionId(sub.getSubscriptionId()).getSubscriberId();
                } catch (Throwable t) {
                    // not readable on this device
                }
                if (slot == 0) {
                    info.sim1OperatorCode = code;
                    info.sim1Id = String.valueOf(sub.getSubscriptionId());
                    info.sim1Imsi = imsi == null ? "" : imsi;
                } else {
                    info.sim2OperatorCode = code;
                    info.sim2Id = String.valueOf(sub.getSubscriptionId());
                    info.sim2Imsi = imsi == null ? "" : imsi;
                }
            }
            if (info.simCount == 0 && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                info.simCount = 1;
                info.sim1OperatorCode = tm.getSimOperator();
            }
        } catch (Throwable t) {
            // no telephony
        }
        info.defaultDataSimId = DeviceInfoUtil.getDataSimId(context);
        simInfo = info;
    }

    public SimInfo getSimInfo() {
        return simInfo;
    }

    /** "WIFI", "MOBILE" or "" when offline. */
    public String getNetworkClass(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return "";
            }
            return ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
        } catch (Throwable t) {
            return "";
        }
    }

    public static class SimInfo {
        private int simCount;
        private int defaultDataSimId = -1;
        private String sim1OperatorCode = "";
        private String sim2OperatorCode = "";
        private String sim1Id = "";
        private String sim2Id = "";
        private String sim1Imsi = "";
        private String sim2Imsi = "";

        public int getSimCount() { return simCount; }
        public int getDefaultDataSimId() { return defaultDataSimId; }
        public String getSim1OperatorCode() { return sim1OperatorCode; }
        public String getSim2OperatorCode() { return sim2OperatorCode; }
        public String getSim1Id() { return sim1Id; }
        public String getSim2Id() { return sim2Id; }
        public String getSim1Imsi() { return sim1Imsi; }
        public String getSim2Imsi() { return sim2Imsi; }
    }
}

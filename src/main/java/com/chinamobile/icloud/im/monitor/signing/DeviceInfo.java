package com.chinamobile.icloud.im.monitor.signing;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/** Device facts for the sync: the maker (picks a contact handler) and the network, for the monitor log. */
public class DeviceInfo {

    public static final int OPERATOR_UNKNOWN = 0;
    public static final int OPERATOR_CMCC = 1;
    public static final int OPERATOR_UNICOM = 2;
    public static final int OPERATOR_TELECOM = 3;

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }

    /** The SIM operator by its MCC+MNC. */
    public static int getOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getSimOperator();
            if (op == null) {
                return OPERATOR_UNKNOWN;
            }
            if (op.equals("46000") || op.equals("46002") || op.equals("46007") || op.equals("46008")) {
                return OPERATOR_CMCC;
            }
            if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
                return OPERATOR_UNICOM;
            }
            if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
                return OPERATOR_TELECOM;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return OPERATOR_UNKNOWN;
    }
}

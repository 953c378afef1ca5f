package com.chinaMobile;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/** The network kind and user agent for the statistics SDK's HTTP requests. */
final class NetworkUtil2 {

    private NetworkUtil2() {
    }

    static String getUserAgent() {
        return "MobileAgent/" + MobileAgent.SDK_VERSION + " (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** "wifi", "cmwap" (needs the operator's proxy), another APN name, or "none". */
    static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            String apn = info.getExtraInfo();
            if (apn != null && apn.toLowerCase().contains("cmwap")) {
                return "cmwap";
            }
            return apn == null ? "mobile" : apn.toLowerCase();
        } catch (Exception e) {
            return "none";
        }
    }
}

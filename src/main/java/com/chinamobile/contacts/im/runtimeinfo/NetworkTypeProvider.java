package com.chinamobile.contacts.im.runtimeinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network state is captured once, in the constructor. Later connectivity changes are not
 * reflected by this instance.
 */
public class NetworkTypeProvider {

    private Context context;

    private ConnectivityManager connectivityManager;

    private NetworkInfo networkInfo;

    public NetworkTypeProvider(Context context) {
        this.context = context;
        networkInfo = null;
        loadNetworkInfo();
    }

    private void loadNetworkInfo() {
        try {
            connectivityManager = (ConnectivityManager) this.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getNetworkType() {
        if (null != networkInfo) {
            int type = networkInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return new String("WIFI");
            } else if (type == ConnectivityManager.TYPE_MOBILE) {
                // The extra info (the APN name) is compared in lower case. Every mobile APN other
                // than "cmnet" is reported as "CMWAP".
                String extraInfo = networkInfo.getExtraInfo();
                extraInfo = (extraInfo == null) ? "" : extraInfo.toLowerCase();
                if (extraInfo.equals("cmnet")) {
                    return new String("CMNET");
                } else {
                    return new String("CMWAP");
                }
            }
        }

        // Returned when there is no active network, or when the type is neither WiFi nor mobile.
        return new String("NULL");
    }
}

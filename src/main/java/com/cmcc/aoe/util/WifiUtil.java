/*
 * Helpers around Wi-Fi state: releasing a shared static Wi-Fi lock, reading the Wi-Fi MAC address,
 * and checking whether the active network is a connected Wi-Fi link. Missing system services or
 * connection info give null or false.
 */
package com.cmcc.aoe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public final class WifiUtil {

    public static WifiManager.WifiLock wifiLock;

    /**
     * Releases and clears the lock only if it is held, so a lock that is not held stays
     * referenced.
     */
    public static void releaseWifiLock() {
        if (wifiLock != null) {
            Log.d("WifiUtil", "release wifi lock");
            if (wifiLock.isHeld()) {
                try {
                    wifiLock.release();
                    wifiLock = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getMacAddress(final Context context) {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = (wifiManager == null) ? null : wifiManager.getConnectionInfo();
        return (info != null) ? info.getMacAddress() : null;
    }

    public static boolean isWifiConnected(final Context context) {
        final NetworkInfo info = getActiveNetworkInfo2(context);
        if (info != null && info.isConnected()) {
            // Compares the network type name, so only a connected Wi-Fi network reports true;
            // mobile and other types give false.
            return info.getTypeName().equals("WIFI");
        }
        return false;
    }

    private static NetworkInfo getActiveNetworkInfo2(final Context context) {
        NetworkInfo ni = null;
        try {
            final ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            ni = manager.getActiveNetworkInfo();
        } catch (Throwable e) {
            Log.e("WifiUtil", "During getNetworkInfo exception occur: "
                    + e.getLocalizedMessage());
        }
        return ni;
    }
}

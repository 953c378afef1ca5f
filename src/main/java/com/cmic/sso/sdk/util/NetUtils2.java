package com.cmic.sso.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cmic.sso.sdk.SdkConfig;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state. Network types: 0 none, 1 mobile data only, 2 WLAN only, 3 WLAN with mobile data on.
 */
public class NetUtils2 {

    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return isMobileEnabled(context) ? 3 : 2;
            }
            return 1;
        } catch (Throwable t) {
            return 0;
        }
    }

    public static boolean isMobileEnabled(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return Build.VERSION.SDK_INT >= 26 ? tm.isDataEnabled() : tm.getDataState() != TelephonyManager.DATA_DISCONNECTED;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isWifiConnected() {
        try {
            ConnectivityManager cm = (ConnectivityManager) SdkConfig.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable t) {
            return false;
        }
    }

    /** The data SIM can be asked for (SubscriptionManager, Android 7 on). */
    public static boolean canGetDataSim() {
        return Build.VERSION.SDK_INT >= 24;
    }

    public static int getOperatorType(Context context) {
        return DeviceInfoUtil.getInstance(context).getOperatorType();
    }

    public static String getIpv4Address() {
        return address(false);
    }

    public static String getIpv6Address() {
        return address(true);
    }

    private static String address(boolean v6) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress a : Collections.list(ni.getInetAddresses())) {
                    if (!a.isLoopbackAddress() && !a.isLinkLocalAddress()
                            && (v6 ? a instanceof Inet6Address : a instanceof Inet4Address)) {
                        return a.getHostAddress();
                    }
                }
            }
        } catch (Throwable t) {
            // no interfaces readable
        }
        return "";
    }
}

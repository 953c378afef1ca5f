package com.chinaMobile;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.security.MessageDigest;

/**
 * Device and app facts that the statistics SDK (MobileAgent) sends with each log. The app key
 * and channel are the ones MobileAgent.init saved, else the manifest meta-data MOBILE_APPKEY /
 * MOBILE_CHANNEL.
 */
final class DeviceInfo {

    private static final String SYS_PREFS = "MoblieAgent_sys_config";

    private DeviceInfo() {
    }

    static String getAppKey(Context context) {
        String key = context.getSharedPreferences(SYS_PREFS, Context.MODE_PRIVATE).getString("MOBILE_APPKEY", null);
        return key != null ? key : getMetaData(context, "MOBILE_APPKEY");
    }

    static String getChannel(Context context) {
        String channel = context.getSharedPreferences(SYS_PREFS, Context.MODE_PRIVATE).getString("MOBILE_CHANNEL", null);
        return channel != null ? channel : getMetaData(context, "MOBILE_CHANNEL");
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(name);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The client id: a digest of the device id and the MAC address. */
    static String getCid(Context context) {
        return digest(getDeviceId(context) + getMac(context));
    }

    static String getDeviceId(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // no id
        }
        return id == null ? "" : id;
    }

    static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    static String getMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    static String getAppName(Context context) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    static String getModel() {
        return cleanString(Build.MODEL);
    }

    static String getManufacturer() {
        return cleanString(Build.MANUFACTURER);
    }

    /** "wifi", the APN name of a mobile connection (e.g. cmwap, cmnet), or "" when offline. */
    static String getAccessPoint(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null) {
                return "";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            String apn = info.getExtraInfo();
            return apn == null ? info.getTypeName() : apn.toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }

    static String getNetworkType(Context context) {
        return NetworkUtil2.getNetworkType(context);
    }

    static String getOperator(Context context) {
        try {
            String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /** The number without spaces, dashes and a +86/86 country prefix. */
    static String formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        String p = phone.replace(" ", "").replace("-", "");
        if (p.startsWith("+86")) {
            p = p.substring(3);
        } else if (p.startsWith("86") && p.length() == 13) {
            p = p.substring(2);
        }
        return p;
    }

    /** Drops the separators the log format uses ("|", "@@", line breaks). */
    static String cleanString(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("|", "").replace("@@", "").replace("\n", "").replace("\r", "").trim();
    }

    /** MD5, 32 hex digits. */
    static String digest(String s) {
        try {
            byte[] md = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : md) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "00000000000000000000000000000000";
        }
    }
}

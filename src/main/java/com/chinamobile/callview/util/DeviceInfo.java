/*
 * Static helpers that read the app's own package name, the telephony device id and a channel
 * string from the manifest meta-data, and that compare dotted version strings. Lookups that hit
 * NameNotFoundException print it and return an empty string.
 */
package com.chinamobile.callview.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    public static String getAppPackageName(Context cxt) {
        String packageName = "";
        try {
            PackageInfo info = cxt.getPackageManager().getPackageInfo(
                    cxt.getPackageName(), 0);
            packageName = info.packageName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageName;
    }

    public static String getDeviceId3(Context cxt) {
        String deviceId = "";
        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager) cxt
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns whatever TelephonyManager reports, which may be null; the empty initial value is
        // always overwritten.
        deviceId = telephonyManager.getDeviceId();
        return deviceId;
    }

    public static String getChannelValue(Context cxt) {
        String metaVal = "";
        try {
            // Reads the manifest meta-data using the package name resolved above. If that helper
            // returned an empty name, this throws NameNotFoundException and the empty default is
            // returned.
            ApplicationInfo ai = cxt
                    .getPackageManager()
                    .getApplicationInfo(getAppPackageName(cxt),
                            PackageManager.GET_META_DATA);

            // If no meta-data is declared, metaData is null and the empty default is kept.
            if (ai.metaData != null) {
                metaVal = ai.metaData.getString("PRECALL_CHANNEL_VALUE", "");
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaVal;

    }

    /**
     * 比较版本号大小
     *
     * @return version1比version2新，返回1；version1比version2旧，返回-1； 相等时返回0
     */
    public static int compareVersions(String version1, String version2) {
        // 这里的每个版本号的每个部分都是用.分隔
        String[] versions1 = version1.trim().split("\\.");
        String[] versions2 = version2.trim().split("\\.");
        // 比较组成部分中的最小部分长度
        int i = 0;
        int minLength = Math.min(versions1.length, versions2.length);

        // 对应部分依次比较，相等时进行下面的部分。
        // 如果对应部分比较后不相等，则返回比较结果（>或者<）
        // 否则，如果后面的部分不相等，则返回验证结果（<）；反之（>）
        for (; i < minLength; i++) {
            // Each part must be a plain integer: a part such as "1a" throws NumberFormatException
            // to the caller. Parts compare numerically, so "1.10" is newer than "1.9".
            int va = Integer.valueOf(versions1[i]);
            int vb = Integer.valueOf(versions2[i]);
            if (va < vb)
                return -1;
            if (va > vb)
                return 1;
        }
        if (versions1.length == versions2.length)
            return 0;
        else {
            // When all shared parts are equal, the string with more parts wins: "1.2.0" against
            // "1.2" returns 1 even though the extra part is zero.
            return versions1.length >= versions2.length ? 1 : -1;
        }
    }
}

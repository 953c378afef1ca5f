/*
 * Reads values for the running app from the PackageManager: its target SDK level and string
 * entries from the application meta-data in the manifest.
 */
package com.evledex.scanlib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestUtil {

    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (NullPointerException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }

    private static boolean hasMetaData(Bundle bundle) {
        return bundle != null;
    }

    public static String getMetaData(Context context, String xKey) {

        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String msg = null;
            if (hasMetaData(info.metaData)) {
                // Bundle.getString returns null when the entry holds a non-string value, such as a
                // number, so such entries are reported as missing.
                msg = info.metaData.getString(xKey);
            }

            if (msg == null) {
                Logger2.error("PackageUtil",
                        "please set config value for " + xKey + " in manifest.xml first");
            }
            return msg;
        } catch (Exception e) {
            // Any lookup failure is logged and ends in null, the same result as a missing key.
            Logger2.warn("PackageUtil", e);
        }

        return null;
    }
}

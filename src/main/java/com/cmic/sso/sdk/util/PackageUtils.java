package com.cmic.sso.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
    /** The first signing certificate of the package as a hex string; "" if it cannot be read. */
    public static String getSignature(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                return info.signatures[0].toCharsString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}

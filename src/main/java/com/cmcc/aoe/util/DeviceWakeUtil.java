/*
 * Keeps a shared, publicly settable wake lock reference that this class can release, and reads the
 * telephony device ID only when the READ_PHONE_STATE check passes.
 */
package com.cmcc.aoe.util;

import android.Manifest;
import android.content.Context;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

public final class DeviceWakeUtil {
    /**
     * Nothing in this class acquires the lock. Release happens only when the field is non-null and
     * currently held.
     */
    public static PowerManager.WakeLock wakeLock;

    public static void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
                // The field is cleared only after a successful release. If release throws, or the
                // lock was not held, the reference stays in place.
                wakeLock = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getDeviceId4(Context context) {
        String imei = "";
        if (AoeServiceUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // TelephonyManager.getDeviceId can itself return null, so callers may get null as well
            // as an empty string.
            imei = telephonyManager.getDeviceId();
        } else {
            Log.showTestInfo("DeviceUtil", "====warn phonepermission=======");
        }
        // Without the permission the result stays the empty string it started as.
        return imei;
    }
}

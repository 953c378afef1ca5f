/*
 * Reads the SIM's subscriber ID (IMSI) and decides whether that SIM qualifies. Only IMSIs of at
 * least 15 characters with one of three specific prefixes pass, and then only if the device checks
 * and the stored send-failure flag allow it. getSubscriberId never returns null, so its result can
 * go straight into isSupportedSim.
 */
package com.cmcc.aoe.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmcc.aoe.datastore.AoiPushSetting;

public final class SimCardUtil {
    public static boolean isSupportedSim(String imsi, Context context) {
        // 判断IMSI是否为空，并且IMSI长度必须达到15位
        if (TextUtils.isEmpty(imsi) || imsi.length() < 15) {
            return false;
        }
        // 判断是否为中国移动的SIM卡
        if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
            // 小米手机跳过
            if ("Xiaomi".equals(Build.MANUFACTURER)) {
                return false;
            }
            // Devices whose Build.DEVICE name starts with hwp6 are rejected too, with a log entry.
            if (Build.DEVICE.startsWith("hwp6")) {
                Log.showTestInfo("SimUtil", "Device:hwp6");
                return false;
            }
            // 之前发送短信失败则跳过
            if (AoiPushSetting.readSendMessageFailed(context) == 1) {
                return false;
            }

            return true;
        }


        // 判断是否为中国联通的SIM卡
        else if (imsi.startsWith("46001") || imsi.startsWith("46006")) {
            // 暂不支持
            return false;
        }

        // 判断是否为中国电信的SIM卡
        else if (imsi.startsWith("46003") || imsi.startsWith("40005")) {
            // 暂不支持
            return false;
        }
        return false;

    }

    public static String getSubscriberId(Context context) {
        String imsi = "";
        // Returns "" when the manager or ID is missing or the call throws, as it can with
        // SecurityException when phone-state permission is not granted.
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null && mTelephonyManager.getSubscriberId() != null) {
                imsi = mTelephonyManager.getSubscriberId();
            }
            if (imsi == null) {
                imsi = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            imsi = "";
        }
        return imsi;
    }


}

/*
 * Builds a hashed local device identifier, preferring telephony identifiers and falling back to a
 * Wi-Fi MAC summary from WifiUtil, or null when neither source exists. hasModem and hasWifi pick
 * the branch: hasModem is true when TelephonyManager yields a non-null device ID, and hasWifi only
 * checks that the Wi-Fi service exists. The IMEI summary appends the current time before hashing
 * with SHA256Util, so it differs on every call. The SIM path hashes the IMSI through SIMUtil
 * instead.
 */
package com.synolor.middle.aoi.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 终端设备ID的校验工具，根据终端状态返回本地标识，本地标识采用以sha-256加密算法加密。<br>
 * 逻辑：存在无线模块则取无线模块IMEI，若无则尝试取WIFI的物理地址，若无则返回null.<br>
 */

public class DeviceUtil {

    /**
     * 检查当前设备(手机)是否有无线模块
     *
     * @param context 上下文
     * @return boolean, ture if the device have modem,else false.
     */
    public static boolean hasModem(Context context) {
        String imei = getIMEI(context);
        return imei != null;
    }

    /**
     * 检查当前设备(手机)IMEI,如果取不到则返回null
     *
     * @param context 上下文
     * @return 无线模块返回IMEI
     */
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
        .getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null both when there is no telephony service and when getDeviceId gives null, so
        // hasModem treats either case as no modem.
        return telephonyManager == null ? null : telephonyManager.getDeviceId();
    }

    /**
     * 获取IMEI 串(附加当前时间)的摘要字串。
     *
     * @param context 上下文
     * @return 返回IMEI 串的摘要字串
     */
    public static String getIMEISummary(Context context) {
        // Because the millisecond time is appended, two calls a millisecond apart give different
        // digests. A null IMEI becomes the text null plus the time, which is why callers check
        // hasModem first.
        return SHA256Util.encrypt(getIMEI(context) + System.currentTimeMillis(), "SHA-256");
    }

    /**
     * 是否有SiM卡
     */
    public static boolean hasSIM(Context context) {
        boolean haveSIMCard=true;
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only SIM_STATE_ABSENT counts as no SIM; locked, unknown or not-ready states still
            // return true.
            if (TelephonyManager.SIM_STATE_ABSENT == mgr.getSimState()){
                haveSIMCard=false;
            }
        } catch (Exception e) {
           e.printStackTrace();
           // A missing telephony service leaves mgr null, and the resulting exception lands here,
           // so the method reports no SIM.
           haveSIMCard=false;
        }
        return haveSIMCard;
    }

    public static boolean hasWifi(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Only checks that the service exists, not whether Wi-Fi is switched on or connected.
        return wm != null;
    }

    /**
     * 获取SIM的摘要信息，不能包含SIM信息本身
     */
    public static String getSummaryBySIMPriority(Context context) {
        return hasSIM(context) ? SIMUtil.getIMSISummary(context) : hasWifi(context)?WifiUtil.getWifiMacSummary(context):null;
    }

    /**
     * 获取DEVICDID的摘要信息，不能包含IMEI信息本身
     */
    public static String getSummaryByDeviceIDPriority(Context context) {
        return hasModem(context) ? getIMEISummary(context) : hasWifi(context) ? WifiUtil.getWifiMacSummary(context) : null;
    }

    /**
     * 设备本地ID。以IMEI为主，无IMEI则使用WIFI的MAC，如都没有则返回空。
     *
     * @param context 程序上下文
     * @return hash后的SID
     */
    public static String getLIDSummary(Context context) {
        // Same order as getSummaryByDeviceIDPriority, but the Wi-Fi branch calls
        // WifiUtil.getMacSummary rather than getWifiMacSummary.
        return hasModem(context) ? getIMEISummary(context) : hasWifi(context) ? WifiUtil.getMacSummary(context) : null;
    }

}

/*
 * Reads SIM subscriber data through TelephonyManager and hashes the IMSI with SHA256Util. getIMSI
 * turns a missing service or missing subscriber id into an empty string, which getIMSISummary then
 * hashes. isCMCCSim is a pure prefix check on an IMSI string.
 */
package com.synolor.middle.aoi.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM卡信息工具，IMSI摘要采用sha-256加密算法。<br>
 *
 */
public class SIMUtil {
    /**
     * 检查当前SIM卡是否为移动卡,目前只能判断ITUE/ETSI系列的。
     *
     * @param imsi sim 卡的IMSI号
     * @return boolean, ture if the imsi is belong to CMCC
     */

    public static boolean isCMCCSim(String imsi){
        // Null or empty input is never a match.
        if(imsi==null||imsi.length()==0){
            return false;
        }
        // Only these three prefixes return true; every other input returns false.
        if(imsi.startsWith("46000")||imsi.startsWith("46002")||imsi.startsWith("46007")){
            // because in China mobile,46000,46002,46007 represent china mobile GSM.
            // 46001,46006 represent china United WCDMA.
            //46003 represent china certian telecom CDMA.
            return true;
        }
        if(imsi.startsWith("46001")||imsi.startsWith("46006")){

           return false;
        }

        if(imsi.startsWith("46003")||imsi.startsWith("40005")){

           return false;
        }
        return false;
    }

    /**
     * 检查当前设备(手机)IMSI,如果取不到则返回空串
     *
     * @param context 上下文
     * @return 无线模块返回IMSI
     */
    public static String getIMSI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getSubscriberId() == null ? "" : telephonyManager.getSubscriberId();
    }

    public static String getTelNr(Context ctx){
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String tel=telephonyManager.getLine1Number();
        return tel;
    }

    /**
     * 获取IMSI 串的摘要字串。
     *
     * @param context 上下文
     * @return 返回IMSI 串的摘要字串
     */
    public static String getIMSISummary(Context context) {
        String imsi =getIMSI(context);
        String summary = "";
        // getIMSI returns an empty string rather than null, so the hash is always computed, even
        // with no SIM.
        if (imsi != null) {
            summary = SHA256Util.encrypt(imsi, "SHA-256");
        }
        return summary;
    }

}

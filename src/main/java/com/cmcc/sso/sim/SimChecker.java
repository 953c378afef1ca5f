/*
 * Decides by IMSI prefix whether the device holds China Mobile SIMs. isChinaMobileSim checks the
 * default subscriber id. getDualSimStatus splits the comma-joined IMSIs from
 * DeviceInfo.getSubscriberId2 and classifies the first two entries. Both methods need the context
 * passed to the one-argument constructor.
 */
package com.cmcc.sso.sim;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmcc.sso.utils.DeviceInfo;
import com.cmcc.sso.utils.SsoLog;

public class SimChecker {

    private Context context;

    public SimChecker() {

    }

    public SimChecker(Context context) {
        this.context = context;
    }

    /**
     * Matches only the prefixes 46000, 46002 and 46007; null or empty input returns false.
     */
    public static boolean isChinaMobileImsi(String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return false;
        }
        if (imsi.startsWith("46000") || imsi.startsWith("46002")
                || imsi.startsWith("46007")) {
            return true;
        }
        return false;
    }

    public boolean isChinaMobileSim() {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        SsoLog.info("imsi : " + imsi);
        if (TextUtils.isEmpty(imsi)) {
            return false;
        } else {
            return isChinaMobileImsi(imsi);
        }
    }

    /**
     * DualSimStatus
     * @return 0 - 一张卡且是移动Sim卡; 1 - 第1张卡是移动Sim卡; 2 - 第2张卡是移动Sim卡;
     *         3 - 两张卡都是移动Sim卡; -1 - 没有移动Sim卡
     */
    public int getDualSimStatus() {
        String allImsi = DeviceInfo.getSubscriberId2(context);
        SsoLog.info("imsi : " + allImsi);
        // 一张卡
        if (!allImsi.contains(",")) {
            if (isChinaMobileImsi(allImsi)) {
                return 0;
            } else {
                return -1; // 没有移动Sim卡
            }
        }
        // 两张卡
        else {
            // Only the first two entries are checked; for "46000…,46001…" only the first one
            // matches, so the result is 1.
            String[] allImsiArray = allImsi.split(",");
            // 两张卡都是移动Sim卡
            if (isChinaMobileImsi(allImsiArray[0])
                    && isChinaMobileImsi(allImsiArray[1])) {
                return 3;
            }
            // 第1张卡是移动Sim卡
            else if (isChinaMobileImsi(allImsiArray[0])) {
                return 1; // simNo = 1
            }
            // 第2张卡是移动Sim卡
            else if (isChinaMobileImsi(allImsiArray[1])) {
                return 2; // simNo = 2
            }
        }
        // 其他情况
        return -1;
    }

}

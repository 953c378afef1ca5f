/*
 * Classifies a subscriber identifier string into one of three carrier groups by matching fixed
 * leading digit prefixes. It then pairs each match with that carrier's switch in SdkSwitches to
 * decide whether the identifier is supported. Each check returns false on null or empty input
 * before any prefix test runs.
 */
package com.cmic.sso.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.cmic.sso.sdk.SdkSwitches;

public class CarrierDetector {
    private Context context;

    public CarrierDetector(Context context) {
        this.context = context;
    }

    /**
     * 中国移动
     */
    public boolean isChinaMobile(String imsi) {
        // TextUtils.isEmpty covers both null and the empty string, so startsWith is never called
        // on null.
        if (TextUtils.isEmpty(imsi)) {
            return false;
        }
        return imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007") || imsi.startsWith("46004")
                || imsi.startsWith("898600") || imsi.startsWith("898602") || imsi.startsWith("898604") || imsi.startsWith("898607");
    }

    /**
     * 中国联通
     */
    public boolean isChinaUnicom(String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return false;
        }
        return imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")
                || imsi.startsWith("898601") || imsi.startsWith("898606") || imsi.startsWith("898609");
    }

    /**
     * 中国电信
     */
    public boolean isChinaTelecom(String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return false;
        }
        return imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")
                || imsi.startsWith("898603") || imsi.startsWith("898605") || imsi.startsWith("898611");
    }

    /**
     * Whether the carrier of the given number is one that is switched on in the SDK.
     */
    public boolean isSupportedCarrier(String imsi) {
        if (TextUtils.isEmpty(imsi)) {
            return false;
        }
        // && binds tighter than ||, so each carrier match counts only together with its own
        // switch. An identifier matching the first group while that switch is off returns false
        // unless another group also matches with its switch on.
        return isChinaMobile(imsi) && SdkSwitches.mobileEnabled
                || isChinaUnicom(imsi) && SdkSwitches.unicomEnabled
                || isChinaTelecom(imsi) && SdkSwitches.cuccEnabled;
    }

}

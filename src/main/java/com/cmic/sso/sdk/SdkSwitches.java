package com.cmic.sso.sdk;

import android.text.TextUtils;

import com.cmic.sso.sdk.util.PrefsHelper;

/**
 * Per-carrier switches that the app-info answer sets (AuthnBusiness.fetchAppInfo) and
 * CarrierDetector reads. Every carrier is on until the server says otherwise.
 */
public class SdkSwitches {
    public static boolean mobileEnabled = true;
    public static boolean mobileSms = true;
    public static boolean mobileUpSms = true;
    public static boolean unicomEnabled = true;
    public static boolean unicomSms = true;
    public static boolean unicomUpSms = true;
    public static boolean cuccEnabled = true;
    public static boolean cuccSms = true;
    public static boolean cuccUpSms = true;

    /**
     * The auth types the server allows for this app ("capaids" of the last app-info answer);
     * one-tap login ("3") before any answer came.
     */
    public static String getAuthTypes() {
        String types = SdkConfig.context == null ? null
                : PrefsHelper.getString(SdkConfig.context, "allcapaids", null);
        return TextUtils.isEmpty(types) ? "3" : types;
    }
}

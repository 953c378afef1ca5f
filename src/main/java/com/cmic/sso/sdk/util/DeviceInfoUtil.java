package com.cmic.sso.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmic.sso.sdk.SdkConfig;

/**
 * Reads the device and SIM identity. Operator types: 1 China Mobile, 2 China Unicom,
 * 3 China Telecom, 0 unknown. Identities that need READ_PHONE_STATE come back empty without it.
 */
@SuppressLint({"MissingPermission", "HardwareIds"})
public class DeviceInfoUtil {
    private static DeviceInfoUtil instance;
    private final Context context;

    private DeviceInfoUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfoUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoUtil(context);
        }
        return instance;
    }

    private static TelephonyManager tm(Context context) {
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public String getImsi() {
        try {
            return nonNull(tm(context).getSubscriberId());
        } catch (Throwable t) {
            return "";
        }
    }

    public String getImei() {
        try {
            return nonNull(tm(context).getDeviceId());
        } catch (Throwable t) {
            return "";
        }
    }

    public String getDeviceId() {
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public int getOperatorType() {
        int type = getOperatorType(context, getImsi());
        return type != 0 ? type : getDefaultOperator();
    }

    /** Operator type of an operator code or identity such as "46000" or "898600...". */
    public int getOperator(String code) {
        return getOperatorType(context, code);
    }

    /** Operator type of the SIM's operator code. */
    public int getDefaultOperator() {
        try {
            return getOperatorType(context, tm(context).getSimOperator());
        } catch (Throwable t) {
            return 0;
        }
    }

    /** Province digits of the ICCID (the log report's cell location when only the ICCID is known). */
    public String getSimRegion() {
        String iccid = getIccid();
        return iccid.length() >= 10 ? iccid.substring(8, 10) : "";
    }

    public String getSimCid() {
        String iccid = getIccid();
        return iccid.length() >= 13 ? iccid.substring(10, 13) : "";
    }

    public int getSimType() {
        try {
            return tm(context).getPhoneType();
        } catch (Throwable t) {
            return 0;
        }
    }

    public static int getOperatorType(Context context, String imsi) {
        CarrierDetector detector = new CarrierDetector(context);
        if (detector.isChinaMobile(imsi)) {
            return 1;
        } else if (detector.isChinaUnicom(imsi)) {
            return 2;
        } else if (detector.isChinaTelecom(imsi)) {
            return 3;
        }
        return 0;
    }

    public static String getIccid() {
        try {
            return nonNull(tm(SdkConfig.context).getSimSerialNumber());
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getSimSerial() {
        return getIccid();
    }

    /** Without IMSI and ICCID: the operator code of the SIM of that operator type stands for the card. */
    public static String getSimImsi(int operatorType) {
        try {
            String op = nonNull(tm(SdkConfig.context).getSimOperator());
            return getOperatorType(SdkConfig.context, op) == operatorType ? op : "";
        } catch (Throwable t) {
            return "";
        }
    }

    /**
     * The SIM identity that a stored login is bound to (ICCID or IMSI); it is kept in
     * SdkConfig.imsiAll and returned as formatImsi gives it.
     */
    public static String getSimImsi(boolean iccid) {
        String id = iccid ? getIccid() : (SdkConfig.context == null ? "" : getInstance(SdkConfig.context).getImsi());
        SdkConfig.imsiAll = id;
        return formatImsi(id);
    }

    public static String formatImsi(String imsi) {
        return imsi == null ? "" : imsi.trim();
    }

    /** Slot index of the SIM used for mobile data, -1 if unknown. */
    public static int getDataSimId(Context context) {
        if (Build.VERSION.SDK_INT < 24) {
            return -1;
        }
        try {
            int subId = SubscriptionManager.getDefaultDataSubscriptionId();
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            android.telephony.SubscriptionInfo info = sm.getActiveSubscriptionInfo(subId);
            return info == null ? -1 : info.getSimSlotIndex();
        } catch (Throwable t) {
            return -1;
        }
    }

    private static String nonNull(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }
}

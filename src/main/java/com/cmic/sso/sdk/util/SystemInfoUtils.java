package com.cmic.sso.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.cmic.sso.sdk.SdkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Device and SIM-slot details for the log report; what cannot be read is "".
 */
@SuppressLint("MissingPermission")
public class SystemInfoUtils {

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }

    /** "carrier|number" of the SIM in the slot. */
    public static String getSlotInfo(int slot) {
        SubscriptionInfo info = subscription(SdkConfig.context, slot);
        return info == null ? "" : info.getCarrierName() + "|" + info.getNumber();
    }

    /** The occupied slots. */
    public static List<Integer> getSimSlots(Context context) {
        List<Integer> slots = new ArrayList<Integer>();
        for (int i = 0; i < 2; i++) {
            if (subscription(context, i) != null) {
                slots.add(i);
            }
        }
        return slots;
    }

    public static String getSlotState(Context context) {
        try {
            return String.valueOf(tm(context).getSimState());
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getNetworkOperator(Context context) {
        try {
            return tm(context).getNetworkOperator();
        } catch (Throwable t) {
            return "";
        }
    }

    public static String getCellLac(Context context) {
        GsmCellLocation loc = cell(context);
        return loc == null ? "" : String.valueOf(loc.getLac());
    }

    public static String getCellCid(Context context) {
        GsmCellLocation loc = cell(context);
        return loc == null ? "" : String.valueOf(loc.getCid());
    }

    private static GsmCellLocation cell(Context context) {
        try {
            Object loc = tm(context).getCellLocation();
            return loc instanceof GsmCellLocation ? (GsmCellLocation) loc : null;
        } catch (Throwable t) {
            return null;
        }
    }

    private static SubscriptionInfo subscription(Context context, int slot) {
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            return sm.getActiveSubscriptionInfoForSimSlotIndex(slot);
        } catch (Throwable t) {
            return null;
        }
    }

    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}

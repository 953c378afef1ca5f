package com.cmic.sso.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide state of the quick-login SDK: the app credentials given to AuthnHelper.init, the
 * current trace id, how the SIM is identified, and the exceptions kept for the next log report.
 */
public class SdkConfig {
    public static Context context;
    public static String appId;
    public static String appKey;
    public static boolean initialized = false;
    public static boolean logEnabled = false;
    public static String traceId;
    public static final List<Throwable> exceptions = new ArrayList<Throwable>();

    /** The SIM was identified by its ICCID (no IMSI readable). */
    public static boolean iccidKeyUsed = false;
    /** The ICCID came from the SIM's operator code rather than from the card. */
    public static boolean iccidFromSim = false;
    /** A stored login is dropped when the SIM identity changed. */
    public static boolean checkImsiChange = true;
    public static boolean useIccid = false;
    public static boolean useSimId = false;
    /** The raw SIM identity read last (see DeviceInfoUtil.getSimImsi). */
    public static String imsiAll;

    /** Base URL of the quick-login server: the app's server setting. */
    public static String serverUrl = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/quicklogin/";
}

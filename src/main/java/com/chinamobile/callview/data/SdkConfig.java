package com.chinamobile.callview.data;

/**
 * Mutable static settings shared process-wide; any caller can overwrite them at runtime.
 */
public class SdkConfig {
    public static boolean enabled = true;
    public static String version = "1.1.0";
    public static String appId = "300004";
    public static String sdkVersion = "2.0";
    /** The call-info service (JSON-RPC precall/getPrecallData); a test or local run points it at this machine. */
    public static String precallUrl = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/pim/jsonrpc_api.php";
}

package com.zentezo.strangecallssdk.config;

/**
 * Values of the host app: set by StrangeCallsManager.init from the app's own id, key, secret,
 * channel and version. The API channel names this SDK to the open API.
 */
public class AppConfig {
    public static String appId = "";
    public static String appKey = "";
    public static String appSecret = "";
    public static String appChannel = "";
    public static String appVersion = "";

    public static String apiChannel = "sdk_android";
}

package com.zentezo.strangecallssdk.config;

/**
 * Settings of the strange-calls SDK itself: its version, the protocol version of the JSON-RPC
 * requests, which optional parts run, and the servers it talks to.
 */
public class SdkConfig {
    public static final String SDK_VERSION = "1.0.0";
    public static String sdkVersion = SDK_VERSION;
    public static String jsonrpcVersion = "2.0";

    /** Open API server of the number marks; the alternative host serves the test environment. Both follow the app's server setting. */
    public static String apiHost = com.chinamobile.contacts.im.prefs.ServerUrls.BASE_URL + "/callsdk";
    public static String altApiHost = apiHost;
    /** JSON-RPC endpoint for device registration and query logs. */
    public static String rpcUrl = apiHost + "/pim/jsonrpc_api.php";
    public static boolean useAltHost = false;

    public static boolean syncEnabled = false;
    public static boolean locationEnabled = true;
    public static boolean baiduMapPresent = classPresent("com.baidu.location.LocationClient");
    public static boolean USE_GPS = true;

    public static void setTestEnv(boolean testEnv) {
        useAltHost = testEnv;
    }

    private static boolean classPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}

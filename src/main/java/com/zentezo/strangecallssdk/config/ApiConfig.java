package com.zentezo.strangecallssdk.config;

/** JSON-RPC methods of the rpc endpoint, and how the request body goes out. */
public class ApiConfig {
    public static String registerMethod = "device.register";
    public static String logMethod = "log.upload";
    /** true: post the JSON text through HttpClient2; false: through HttpDownloader. */
    public static boolean stringBody = true;
}

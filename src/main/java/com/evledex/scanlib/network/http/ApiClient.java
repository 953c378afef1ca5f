package com.evledex.scanlib.network.http;

import android.content.Context;

/** Addresses of the scan server's API. */
public class ApiClient {

    /** The address of api path on server with the signed parameters; a request task posts its body there. */
    public static String request(Context context, String server, String path, RequestParams params) {
        String query = params == null ? "" : params.toQueryString();
        return server + path + (query.length() == 0 ? "" : "?" + query);
    }
}

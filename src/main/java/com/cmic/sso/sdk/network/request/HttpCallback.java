package com.cmic.sso.sdk.network.request;

import org.json.JSONObject;

/**
 * Answer of one request of AuthHttpClient: its resultCode, description and the whole JSON.
 */
public interface HttpCallback {
    void onResult(String resultCode, String desc, JSONObject result);
}

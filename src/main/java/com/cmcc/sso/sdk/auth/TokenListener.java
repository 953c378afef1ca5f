package com.cmcc.sso.sdk.auth;

import org.json.JSONObject;

/**
 * Receives the result of an AuthnHelper call as JSON (resultCode, and the token or account data
 * the call gives).
 */
public interface TokenListener {
    void onGetTokenComplete(JSONObject result);
}

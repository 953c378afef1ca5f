package com.cmic.sso.sdk.authn;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * Internal result of one step of the login flow (AuthnBusiness to AuthnHelper).
 */
public interface AuthCallback {
    void onResult(String resultCode, String desc, Bundle bundle, JSONObject result);
}

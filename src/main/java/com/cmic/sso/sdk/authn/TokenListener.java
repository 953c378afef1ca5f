package com.cmic.sso.sdk.authn;

import org.json.JSONObject;

/**
 * Receives the result of an AuthnHelper call: a JSON object with resultCode (and the token, phone
 * number or message that the call gives).
 */
public interface TokenListener {
	void onResult(JSONObject result);
}

package com.cmcc.sso.sdk.securitycode;

import com.cmcc.sso.sdk.auth.TokenListener;
import com.cmcc.sso.values.ResString;

import org.json.JSONObject;

/**
 * The answer to an entered or newly set code: success hands the caller its result, any other
 * code shows why and ends the flow (message 0).
 */
class ActivityTokenListener implements TokenListener {
    private final SsoSecurityCodeActivity activity;

    ActivityTokenListener(SsoSecurityCodeActivity activity) {
        this.activity = activity;
    }

    public void onGetTokenComplete(JSONObject result) {
        int code = result.optInt("resultCode");
        if (code == 102000) {
            activity.finishWithResult();
        } else {
            activity.handler.obtainMessage(0, ResString.getResultString(code)).sendToTarget();
        }
    }
}

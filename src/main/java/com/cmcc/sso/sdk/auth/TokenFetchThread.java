/*
 * Answers a request when no SSO service package was found. On its own thread it fetches the latest
 * APK download URL through HttpHelper, wraps it with result code 102002 and hands it to the
 * listener, swallowing listener exceptions; the request queue and running flag are not touched.
 */
package com.cmcc.sso.sdk.auth;

import android.util.Log;

import com.cmcc.sso.utils.HttpHelper;

import org.json.JSONObject;

final class TokenFetchThread extends Thread {

    private final TokenListener listener;
    
    private AuthnHelperCore core;

    TokenFetchThread(AuthnHelperCore core, TokenListener listener) {
        this.core = core;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // query the latest version download url
        final String url = HttpHelper.fetchLatestApkUrl();

        // compose the JSON
        final JSONObject jsonObj = JsonBuilder.upgradeResponse(102002, url);

        // deliver result
        if (listener != null) {
            // LOG输出
            Log.d("CMCC_SSO", jsonObj.toString());

            try {
                listener.onGetTokenComplete(jsonObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return;
    }

}

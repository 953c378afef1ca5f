package com.cmcc.sso.sdk.auth;

import android.content.Context;

/**
 * The sign-in SDK's entry: it hands each call to AuthnHelperCore, which runs it through the SSO
 * service.
 */
public class AuthnHelper {
    private final IAuthHelper core;

    public AuthnHelper(Context context) {
        core = new AuthnHelperCore();
        core.init(context.getApplicationContext());
    }

    /**
     * Gets an access token for the app; logintype picks the ways to sign in ("wap", "gba",
     * "datasms", "mannal", or "default" for all).
     */
    public void getAccessToken(String appid, String appKey, String mobnumb, String logintype, TokenListener tokenListener) {
        core.getAccessToken(appid, appKey, mobnumb, logintype, tokenListener);
    }

    /**
     * Sets (set) or checks the user's security code. Stand-in: the SSO service and its server
     * protocol in this tree have no security-code request, so the answer is always "request to
     * the server failed" (102222).
     */
    public void checkSecurityCode(String appid, String appKey, String username, String code, boolean set, TokenListener tokenListener) {
        tokenListener.onGetTokenComplete(JsonBuilder.errorResponse(102222));
    }
}

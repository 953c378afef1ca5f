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
}

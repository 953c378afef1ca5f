package com.cmcc.sso.sdk.auth;

import android.content.Context;

/**
 * The sign-in SDK's calls as AuthnHelper hands them on to its core.
 */
public interface IAuthHelper {
    void init(Context context);

    void getAccessToken(String appid, String appKey, String mobnumb, String logintype, TokenListener tokenListener);
}

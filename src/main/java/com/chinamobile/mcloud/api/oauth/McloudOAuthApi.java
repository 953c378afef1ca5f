/*
 * Declares the OAuth calls: string helpers for an authorization URL and a code, a state query and
 * reset, and login and refresh calls that report through a listener and return an operation.
 */
package com.chinamobile.mcloud.api.oauth;

import android.content.Context;

import com.chinamobile.mcloud.api.base.McloudOperation;

public interface McloudOAuthApi {
    String oAuthGenUrl(String appId, String squit, String appSecret);

    String oAuthGetCode(String url);

    int oAuthState();

    void oAuthClean();

    McloudOperation oAuthLogin(Object context, McloudOAuthListener listener, Context context2, String account, String cancelPageTitle, String code, String state);

    McloudOperation oAuthRefresh(Object context, McloudOAuthListener listener, Boolean refreshToken);
}

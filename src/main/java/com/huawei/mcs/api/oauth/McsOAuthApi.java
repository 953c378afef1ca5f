/*
 * Declares OAuth entry points: login and refresh return an McsOperation and report to an
 * McsOAuthListener, while the other four methods return void, int or String directly.
 */
package com.huawei.mcs.api.oauth;

import android.content.Context;

import com.huawei.mcs.api.base.McsOperation;

public interface McsOAuthApi {
    McsOperation oAuthLogin(Object tag, McsOAuthListener intf, Context context, String consumer_key, String secret_key,
            String callbackHtml, String scope);

    void oAuthClean();

    int oAuthState();

    String oAuthGenUrl(String consumer_key, String callbackHtml, String scope);

    McsOperation oAuthRefresh(Object tag, McsOAuthListener intf, Boolean force);

    String oAuthGetCode(String url);
}

/*
 * Builds a signed request for an auth token. The request carries the app id from AppSigner, a
 * timestamp, and a signature over that timestamp, and is sent through ApiClient to the signer's
 * server at "/scan/authtoken". The value ApiClient returns is stored in the inherited key field.
 */
package com.evledex.scanlib.module.authtoken;

import android.content.Context;

import com.evledex.scanlib.network.http.ApiClient;
import com.evledex.scanlib.network.http.RequestParams;
import com.evledex.scanlib.network.http.parser.ParseConfig;
import com.evledex.scanlib.network.http.model.BaseResponse;
import com.evledex.scanlib.network.request.BaseScanRequest;
import com.evledex.scanlib.callback.TaskListener;
import com.evledex.scanlib.scan.AppSigner;

/**
 * 功能: 获取AuthToken
 */
public class AuthTokenRequest extends BaseScanRequest {

    public AuthTokenRequest(Context context, ParseConfig<BaseResponse> parseConfig, TaskListener listener) {
        super(context, parseConfig, listener);
    }

    @Override
    protected void buildRequest() {
        AppSigner appSigner = AppSigner.getInstance(context);
        // The same timestamp is both sent as "t" and passed to buildSignature, so the signature
        // always covers the value sent with it.
        String t = getTimestamp();
        RequestParams params = new RequestParams();
        params.put("appId", appSigner.getAppId());
        params.put("t", t);
        params.put("sign", appSigner.buildSignature(t));
        key = ApiClient.request(context, appSigner.getServer(), "/scan/authtoken", params);
    }


}

/*
 * Issues a signed call to the /scan/checkurl endpoint on the signer's server. The reply is parsed
 * in the base class's execute, using the parser given to the constructor.
 */
package com.evledex.scanlib.network.request;

import android.content.Context;

import com.evledex.scanlib.callback.TaskListener;
import com.evledex.scanlib.network.http.ApiClient;
import com.evledex.scanlib.network.http.RequestParams;
import com.evledex.scanlib.network.http.model.BaseResponse;
import com.evledex.scanlib.network.http.parser.ParseConfig;
import com.evledex.scanlib.scan.AppSigner;

/**
 * 网址检测
 *
 */
public class CheckUrlRequest extends BaseScanRequest {

    public CheckUrlRequest(Context context, ParseConfig<BaseResponse> parser, TaskListener
            listener) {
        super(context, parser, listener);
    }

    @Override
    protected void buildRequest() {
        AppSigner signer = AppSigner.getInstance(context);
        final String t = getTimestamp();
        RequestParams params = new RequestParams();
        params.put("appId", signer.getAppId());
        params.put("t", t);
        params.put("sign", signer.buildSignature(t));
        key = ApiClient.request(context, signer.getServer(), "/scan/checkurl", params);
    }
}

/*
 * Issues a signed call to the /scan/analyseqrcode endpoint on the signer's server. The reply is
 * later parsed in the base class's execute, using the parser given to the constructor.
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
 * 二维码内容解析
 *
 */
public class AnalyseQrCodeRequest extends BaseScanRequest {

    public AnalyseQrCodeRequest(Context context, ParseConfig<BaseResponse> parser, TaskListener
            listener) {
        super(context, parser, listener);
    }

    @Override
    protected void buildRequest() {
        AppSigner appSigner = AppSigner.getInstance(context);
        final String t = getTimestamp();
        RequestParams params = new RequestParams();
        params.put("appId", appSigner.getAppId());
        params.put("t", t);
        params.put("sign", appSigner.buildSignature(t));
        key = ApiClient.request(context, appSigner.getServer(), "/scan/analyseqrcode", params);
    }
}

/*
 * Fetches a certificate with no request body and parses the XML reply into output on both the
 * success and error paths. Parse failures are recorded in result as IllegalOutputParam, and both
 * hooks still return 0.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.getCert.GetCertOutput;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetCert extends AuthRequest {
    private static final String TAG = "GetCert";
    /**
     * The only field a caller reads; there is no input because the call takes no parameters.
     */
    public GetCertOutput output;

    public GetCert(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    @Override
    protected String getRequestBody() throws McsException{
        // Returns null because the call carries no body, so unlike the other requests it has no
        // input check.
        return null;
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/tellin/getCert.do";
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetCertOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }catch (Exception e){
            this.result.mcsError= McsError.IllegalOutputParam;
            this.result.mcsDesc="parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    @Override
    protected int onError() {
        // Error replies are parsed like successful ones, so output may hold the server's error
        // fields.
        try {
            output = new XmlParser().parseXmlString(GetCertOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }catch (Exception e){
            this.result.mcsError= McsError.IllegalOutputParam;
            this.result.mcsDesc="parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

}

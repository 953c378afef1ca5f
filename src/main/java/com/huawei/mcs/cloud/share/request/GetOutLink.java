/*
 * A share request that fetches an out-link. It sends GetOutLinkReq and parses the XML reply into
 * GetOutLinkOutput.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.getoutlink.GetOutLinkOutput;
import com.huawei.mcs.cloud.share.data.getoutlink.GetOutLinkReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetOutLink extends ShareRequest {
    private static final String TAG = "GetOutLink";

    public GetOutLinkOutput output;

    public GetOutLinkReq input;

    public GetOutLink(Object invoker, McsResponse mcsResponse) {
        super(invoker, mcsResponse);
    }

    @Override
    protected int onSuccess() {
        // parse
        try {
            // On a parse exception, output keeps its previous value, which is null on a fresh
            // object.
            output = new XmlParser().parseXmlString(GetOutLinkOutput.class, mcsResponse);
        } catch (Exception e) {
            // The method still returns 0, so a parse failure shows up only in result.mcsError and
            // mcsDesc.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }

        return 0;
    }

    @Override
    protected int onError() {

        return 0;
    }

    @Override
    protected String getRequestBody() throws McsException {
        if (input == null) {
            // input must be set before sending, or building the body fails with IllegalInputParam.
            throw new McsException(McsError.IllegalInputParam, "GetOutLink pack() input is null.", 0);
        }
        return input.pack();

    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IOutLink";
    }

}

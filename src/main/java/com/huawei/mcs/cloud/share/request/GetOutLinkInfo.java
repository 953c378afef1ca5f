/*
 * A share request that fetches the details of one out-link. It sends GetOutLinkInfoInput and
 * parses the XML reply into GetOutLinkInfoOutput.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.getoutlinkinfo.GetOutLinkInfoInput;
import com.huawei.mcs.cloud.share.data.getoutlinkinfo.GetOutLinkInfoOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetOutLinkInfo extends ShareRequest {

    public GetOutLinkInfoInput input;

    public GetOutLinkInfoOutput output;

    private static final String TAG = "GetOutLinkInfo";

    public GetOutLinkInfo(Object invoker, McsResponse mcsResponse) {
        super(invoker, mcsResponse);
    }

    @Override
    protected int onSuccess() {
        try {
            // If parsing throws, output is not assigned and keeps its previous value, which is
            // null on a fresh object.
            output = new XmlParser().parseXmlString(GetOutLinkInfoOutput.class, mcsResponse);

        } catch (Exception e) {
            // The method returns 0 in either case, so the failure is visible only through
            // result.mcsError and mcsDesc.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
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
            throw new McsException(McsError.IllegalInputParam, "getOutLinkLst pack() input is null.", 0);
        }
        return input.pack();

    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IOutLink";
    }

}

/*
 * A share request that fetches share information. It sends GetShareInfoReq and parses the XML
 * reply into GetShareInfoOutput.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.getshareinfo.GetShareInfoOutput;
import com.huawei.mcs.cloud.share.data.getshareinfo.GetShareInfoReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetShareInfo extends ShareRequest {

    private static final String TAG = "GetShareInfo";

    public GetShareInfoReq input;

    public GetShareInfoOutput output;

    public GetShareInfo(Object invoker, McsResponse mcsResponse) {
        super(invoker, mcsResponse);
    }

    @Override
    protected int onSuccess() {
        // parse
        try {
            // If parsing throws, output is not assigned and keeps its previous value, which is
            // null on a fresh object.
            output = new XmlParser().parseXmlString(GetShareInfoOutput.class, mcsResponse);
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
    protected String getRequestBody() throws McsException {
        // input must be set before sending, or building the body fails with IllegalInputParam.
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam, "GetShareInfo pack(), input is null.", 0);
        }
        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/saes_share.IShare";
    }

    @Override
    protected int onError() {

        return 0;
    }

}

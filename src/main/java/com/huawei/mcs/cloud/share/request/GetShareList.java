/*
 * A share request that fetches a list of shares. It sends GetShareListReq and parses the XML reply
 * into GetShareListOutput.
 */
package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.getsharelist.GetShareListOutput;
import com.huawei.mcs.cloud.share.data.getsharelist.GetShareListReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetShareList extends ShareRequest {
    public GetShareListReq input;

    public GetShareListOutput output;

    private static final String TAG = "GetShareList";

    public GetShareList(Object invoker, McsResponse mcsResponse) {
        super(invoker, mcsResponse);
    }

    @Override
    protected int onSuccess() {
        // parse
        try {
            // If parsing throws, output is not assigned and keeps its previous value, which is
            // null on a fresh object.
            output = new XmlParser().parseXmlString(GetShareListOutput.class, mcsResponse);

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
            throw new McsException(McsError.IllegalInputParam, "GetShareList pack(), input is null.", 0);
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

package com.huawei.mcs.cloud.share.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.share.ShareRequest;
import com.huawei.mcs.cloud.share.data.deloutlink.DelOutLinkOutput;
import com.huawei.mcs.cloud.share.data.deloutlink.DelOutLinkReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * A share request that deletes an out-link. It sends DelOutLinkReq and parses the XML reply into
 * DelOutLinkOutput. It shares the out-link endpoint path with GetOutLink, GetOutLinkInfo and
 * GetOutLinkLst.
 */
public class DelOutLink extends ShareRequest {
    public DelOutLinkReq input;

    public DelOutLinkOutput output;

    private static final String TAG = "DelOutLink";

    public DelOutLink(Object invoker, McsResponse mcsResponse) {
        super(invoker, mcsResponse);
    }

    @Override
    protected int onSuccess() {
        // parse
        try {
            // If parsing throws, output is not assigned and the debug log line is skipped.
            output = new XmlParser().parseXmlString(DelOutLinkOutput.class, mcsResponse);
            // 打印结果
            Logger.d(TAG, "parse(), output = " + output);
        } catch (Exception e) {
            // The method returns 0 in either case, so callers must check result.mcsError to see
            // whether the parse failed.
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
            throw new McsException(McsError.IllegalInputParam, "DelOutLink pack() input is null.", 0);
        }
        return input.pack();

    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IOutLink";
    }

}

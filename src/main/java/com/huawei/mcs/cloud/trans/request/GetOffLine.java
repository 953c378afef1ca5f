/*
 * Sends the packed GetOffLineInput to the upload-and-download endpoint and parses the XML reply
 * into GetOffLineOutput. Input must be set before the body is built, or the request throws
 * IllegalInputParam.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.getoffline.GetOffLineInput;
import com.huawei.mcs.cloud.trans.data.getoffline.GetOffLineOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetOffLine extends TransRequest {

    private static final String TAG = "DelUploadtask";

    public GetOffLineInput input;

    public GetOffLineOutput output;

    public GetOffLine(Object invoker, McsResponse listener) {
        super(invoker, listener);
    }

    /**
     * Returns 0 even when parsing throws; the failure is visible only as IllegalOutputParam plus a
     * fixed description in result, and output stays unassigned.
     */
    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(GetOffLineOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), getOffLineOutput = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to MoveContentCatalogRes failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }

    @Override
    protected int onError() {
        return 0;
    }

    /**
     * The packed input is used without an XML declaration. When input is null, the error
     * description is set and the exception is thrown after the branch.
     */
    protected String getRequestBody() throws McsException {
        String errDesc;
        if (input != null) {
            return input.pack();
        } else {
            errDesc = "getOffLineInput is null";
        }
        throw new McsException(McsError.IllegalInputParam, errDesc, 0);
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }

}

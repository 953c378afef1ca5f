/*
 * Builds an XML upload request from PcUploadFileRequestInput for the upload-and-download endpoint
 * and parses the reply into PcUploadFileRequestOutput. It posts a description rather than file
 * bytes; PcUploadFile carries the actual file data.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestInput;
import com.huawei.mcs.cloud.trans.data.pcuploadfilerequest.PcUploadFileRequestOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class PcUploadFileRequest extends TransRequest {

    private static final String TAG = "PcUploadFileRequest";

    public PcUploadFileRequestInput input;

    public PcUploadFileRequestOutput output;

    public PcUploadFileRequest(Object invoker, McsResponse listener) {
        super(invoker, listener);
    }

    /**
     * Returns 0 even when parsing fails; the failure shows only as IllegalOutputParam with a fixed
     * description in result, and output is left unassigned.
     */
    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(PcUploadFileRequestOutput.class, mcsResponse);
        } catch (Exception e) {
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

    /**
     * Prepends an XML declaration stating UTF-8 encoding to the packed input. A null input throws
     * IllegalInputParam.
     */
    @Override
    protected String getRequestBody() throws McsException {
        if (input != null) {
            StringBuffer body = new StringBuffer();
            body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(input.pack());
            return body.toString();
        }
        throw new McsException(McsError.IllegalInputParam, "pcUploadFileRequestInput is null", 0);
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }

}

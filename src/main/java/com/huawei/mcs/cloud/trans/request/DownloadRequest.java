/*
 * Builds an XML request from DownloadRequestInput for the upload-and-download endpoint and parses
 * the reply into DownloadRequestOutput. Callers must assign input first; output is filled only
 * after a reply parses.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestInput;
import com.huawei.mcs.cloud.trans.data.downloadrequest.DownloadRequestOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class DownloadRequest extends TransRequest {

    private static final String TAG = "DownloadRequest";

    public DownloadRequestInput input;

    public DownloadRequestOutput output;

    public DownloadRequest(Object invoker, McsResponse listener) {
        super(invoker, listener);
    }

    /**
     * A parse failure is recorded as xmlParseError, not the IllegalOutputParam used by the sibling
     * requests, and 0 is still returned; output then stays unassigned.
     */
    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(DownloadRequestOutput.class, mcsResponse);
        } catch (Exception e) {
            result.mcsError = McsError.xmlParseError;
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
     * Prefixes the packed input with an XML declaration that states UTF-8 encoding. A null input
     * throws IllegalInputParam.
     */
    protected String getRequestBody() throws McsException {
        if (input != null) {
            StringBuffer body = new StringBuffer();
            body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(input.pack());
            return body.toString();
        }
        throw new McsException(McsError.IllegalInputParam, "downloadRequestInput is null", 0);
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }
}

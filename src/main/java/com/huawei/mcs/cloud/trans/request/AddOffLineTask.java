/*
 * Sends the text packed by AddOffLineTaskInput to the shared upload-and-download endpoint and
 * parses the XML reply into AddOffLineTaskOutput. The caller must set input before the body is
 * built.
 */
package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.addofflinetask.AddOffLineTaskInput;
import com.huawei.mcs.cloud.trans.data.addofflinetask.AddOffLineTaskOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class AddOffLineTask extends TransRequest {

    private static final String TAG = "AddOffLineTask";

    public AddOffLineTaskInput input;

    public AddOffLineTaskOutput output;

    public AddOffLineTask(Object invoker, McsResponse listener) {
        super(invoker, listener);
    }

    /**
     * Returns 0 whether or not parsing succeeds. A parse failure shows only through
     * result.mcsError set to IllegalOutputParam and a fixed description, and output is then left
     * unassigned.
     */
    @Override
    protected int onSuccess() {
        try {
            XmlParser parser = new XmlParser();
            output = parser.parseXmlString(AddOffLineTaskOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), addOffLineTaskOutput = " + output);
        } catch (Exception e) {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    /**
     * A null input throws IllegalInputParam instead of producing a body. The packed text is sent
     * as-is, without the XML declaration that DownloadRequest prepends.
     */
    protected String getRequestBody() throws McsException {
        if (input == null) {
            throw new McsException(McsError.IllegalInputParam,
                    "AddOffLineTask pack() addOffLineTaskInput is null.", 0);
        }

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/richlifeApp/devapp/IUploadAndDownload";
    }

    @Override
    protected int onError() {
        return 0;
    }

}

/*
 * Sends a version check built from input and parses the XML reply into output. Success and error
 * replies both go through the same parsing, so a server error body can still fill output. A body
 * that fails to parse marks result with IllegalOutputParam instead of throwing.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.checkVersion.CheckVersionInput;
import com.huawei.mcs.auth.data.checkVersion.CheckVersionOutput;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class CheckVersion extends AuthRequest {
    private static final String TAG = "CheckVersion";
    public CheckVersionInput input;
    public CheckVersionOutput output;

    public CheckVersion(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    @Override
    protected String getRequestBody() throws McsException {
        // Without input there is nothing to pack, so the request is refused with
        // IllegalInputParam.
        if (input == null)
            throw new McsException(McsError.IllegalInputParam,
                    "CheckVersion pack() Input is null.", 0);

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/tellin/checkVersion.do";
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(CheckVersionOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        } catch (Exception e) {
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    @Override
    protected int onError() {
        // Parses the error body the same way as onSuccess, so callers can read its fields after a
        // failed check. A body that cannot be parsed only sets IllegalOutputParam and a fixed
        // description in result.
        try {
            output = new XmlParser().parseXmlString(CheckVersionOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        } catch (Exception e) {
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

}

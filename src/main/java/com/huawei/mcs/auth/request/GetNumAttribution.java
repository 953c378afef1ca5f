/*
 * Looks up attribution for a number. Input is packed into the body for a fixed endpoint, and a
 * successful XML reply is parsed into output. The class adds no headers of its own and does not
 * override onError, so inherited behaviour applies for both.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.GetNumAttribution.GetNumAttributionInput;
import com.huawei.mcs.auth.data.GetNumAttribution.GetNumAttributionOutput;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetNumAttribution extends AuthRequest {
    private static final String TAG = "GetNumAttribution";

    public GetNumAttributionInput input;
    public GetNumAttributionOutput output;
    public GetNumAttribution(Object invoker, McsResponse response) {
        super(invoker, response);
    }

    @Override
    protected String getRequestBody() throws McsException {
        // A null input is refused with IllegalInputParam before packing.
        if(input == null)
            throw new McsException(McsError.IllegalInputParam, "GetNumAttribution pack() input is null.", 0);

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException {
        return "/tellin/getnumattribution.do";
    }

    @Override
    protected int onSuccess() {
        try {
            output = new XmlParser().parseXmlString(GetNumAttributionOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }catch (Exception e){
            this.result.mcsError= McsError.IllegalOutputParam;
            this.result.mcsDesc="parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

}

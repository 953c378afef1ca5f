/*
 * Sends a packed CrtSubPubAccReq to the shared public-account service path and parses the XML
 * reply into CrtSubPubAccOutput. input must be set before sending, and output is meaningful only
 * after a successful parse.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingShareRequest;
import com.huawei.mcs.cloud.setting.data.crtSubPubAcc.CrtSubPubAccOutput;
import com.huawei.mcs.cloud.setting.data.crtSubPubAcc.CrtSubPubAccReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class CrtSubPubAcc extends SettingShareRequest
{
    private static final String TAG = "CrtSubPubAcc";
    
    public CrtSubPubAccReq input;
    
    public CrtSubPubAccOutput output;
    
    public CrtSubPubAcc(Object mInvoker, McsResponse mcsResponse)
    {
        super(mInvoker, mcsResponse);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            // Maps the raw response in mcsResponse onto CrtSubPubAccOutput; any exception leaves
            // output unassigned.
            output = new XmlParser().parseXmlString(CrtSubPubAccOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e)
        {
            // A parse failure is recorded in result rather than thrown, and the method still
            // returns 0.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        
        return 0;
    }
    
    @Override
    protected int onError()
    {
        // Error responses get no extra handling in this request.
        return 0;
    }
    
    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            // A missing input fails the request with IllegalInputParam before any body is built.
            throw new McsException(McsError.IllegalInputParam, "CrtSubPubAcc pack() input is null.", 0);
        }
        
        return input.pack();
    }
    
    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/saes_share.IPubAcc";
    }
    
}

/*
 * Sends a packed GetPubAccInput to the shared public-account service path and parses the XML reply
 * into GetPubAccOutput. The caller sets input before sending and reads output once parsing has
 * succeeded.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingShareRequest;
import com.huawei.mcs.cloud.setting.data.GetPubAcc.GetPubAccInput;
import com.huawei.mcs.cloud.setting.data.GetPubAcc.GetPubAccOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetPubAccRequest extends SettingShareRequest
{
    private static final String TAG = "GetPubAccRequest";
    
    public GetPubAccInput input;
    
    public GetPubAccOutput output;
    
    public GetPubAccRequest(Object mInvoker, McsResponse mcsResponse)
    {
        super(mInvoker, mcsResponse);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            // Converts the raw response into GetPubAccOutput; if this throws, output stays
            // unassigned.
            output = new XmlParser().parseXmlString(GetPubAccOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e)
        {
            // The failure is stored in result as IllegalOutputParam instead of propagating, and 0
            // is still returned.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        
        return 0;
    }
    
    @Override
    protected int onError()
    {
        return 0;
    }
    
    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            // With a null input nothing can be packed, so IllegalInputParam is thrown.
            throw new McsException(McsError.IllegalInputParam, "DelOutLink pack() input is null.", 0);
        }
        
        return input.pack();
    }
    
    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/saes_share.IPubAcc";
    }
    
}

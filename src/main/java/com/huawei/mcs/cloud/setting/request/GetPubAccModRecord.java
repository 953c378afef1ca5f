/*
 * Sends a packed GetPubAccModRecordReq to the shared public-account service path and parses the
 * XML reply into GetPubAccModRecordOutput. input must be set before sending; output is assigned
 * only when parsing succeeds.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getPubAccModRecord.GetPubAccModRecordOutput;
import com.huawei.mcs.cloud.setting.data.getPubAccModRecord.GetPubAccModRecordReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetPubAccModRecord extends SettingMsgRequest
{
    private static final String TAG = "GetPubAccModRecord";
    
    public GetPubAccModRecordReq input;
    
    public GetPubAccModRecordOutput output;
    
    public GetPubAccModRecord(Object mInvoker, McsResponse mcsResponse)
    {
        super(mInvoker, mcsResponse);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            // Converts the raw response into GetPubAccModRecordOutput; any exception leaves output
            // unassigned.
            output = new XmlParser().parseXmlString(GetPubAccModRecordOutput.class, mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e)
        {
            // A parse failure is recorded in result as IllegalOutputParam, and the method returns
            // 0 regardless.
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
            // A missing input stops the request with IllegalInputParam before packing.
            throw new McsException(McsError.IllegalInputParam, "getRequestBody pack() input is null.", 0);
        }
        
        return input.pack();
    }
    
    @Override
    protected String getRequestUrl() throws McsException
    {
        // CrtSubPubAcc and GetPubAccRequest use the same path.
        return "/richlifeApp/devapp/saes_share.IPubAcc";
    }
    
}

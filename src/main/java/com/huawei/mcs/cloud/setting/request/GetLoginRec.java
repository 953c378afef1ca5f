/*
 * Sends a packed GetLoginRecReq to the login service path and parses the XML reply into
 * GetLoginRecOutput. The caller fills input beforehand and reads output afterwards; a parse error
 * appears in result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getLoginRec.GetLoginRecOutput;
import com.huawei.mcs.cloud.setting.data.getLoginRec.GetLoginRecReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * @描述 [获取用户登录记录]
 */
public class GetLoginRec extends SettingMsgRequest
{
    private static final String TAG = "GetLoginRec";
    
    public GetLoginRecReq input;
    
    public GetLoginRecOutput output;
    
    public GetLoginRec(Object mInvoker, McsResponse mcsResponse)
    {
        super(mInvoker, mcsResponse);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            // Converts the raw response into GetLoginRecOutput; if this throws, output is not
            // assigned.
            output = new XmlParser().parseXmlString(GetLoginRecOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        }
        catch (Exception e)
        {
            // The error is recorded as IllegalOutputParam instead of being thrown, and the method
            // still returns 0.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetLoginRecOutput failed";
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
            // Sending without input fails here with IllegalInputParam.
            throw new McsException(McsError.IllegalInputParam, "GetLoginRec pack() input is null.", 0);
        }
        return input.pack();
    }
    
    @Override
    protected String getRequestUrl() throws McsException
    {
        // DelLoginRec uses the same path.
        return "/richlifeApp/devapp/saes_CYLogin.ILogin";
    }
    
}

/*
 * Sends a packed GetSvcSettingReq to the user service path and parses the XML reply into
 * GetSvcSettingOutput. input must be set before sending; after the reply, output is either parsed
 * or left unassigned, with the error in result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getSvcSetting.GetSvcSettingOutput;
import com.huawei.mcs.cloud.setting.data.getSvcSetting.GetSvcSettingReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * @描述 [获取服务配置信息]
 */
public class GetSvcSetting extends SettingMsgRequest
{
    private static final String TAG = "GetSvcSetting";
    
    public GetSvcSettingReq input;
    
    public GetSvcSettingOutput output;
    
    public GetSvcSetting(Object mInvoker, McsResponse mcsResponse)
    {
        super(mInvoker, mcsResponse);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            // Converts the raw response into GetSvcSettingOutput; an exception leaves output
            // unassigned.
            output = new XmlParser().parseXmlString(GetSvcSettingOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        }
        catch (Exception e)
        {
            // The parse failure is recorded as IllegalOutputParam rather than thrown, and the
            // method still returns 0.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetSvcSettingOutput failed";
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
            // Sending before input is set fails here with IllegalInputParam.
            throw new McsException(McsError.IllegalInputParam, "GetSvcSetting pack() input is null.", 0);
        }
        return input.pack();
    }
    
    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/saes_user.IUser";
    }
}

/*
 * Sends a packed GetCommConfigInput to the common service path and parses the XML reply into
 * GetCommConfigOutput. GetServerConfig builds this request and, on a success event, reads
 * output.resultCode and output.configInfo.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getCommConfig.GetCommConfigInput;
import com.huawei.mcs.cloud.setting.data.getCommConfig.GetCommConfigOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * @描述 [获取应用配置信息]
 */
public class GetCommConfig extends SettingMsgRequest
{
    private static final String TAG = "GetCommConfig";
    
    public GetCommConfigInput input;
    
    public GetCommConfigOutput output;
    
    public GetCommConfig(Object mInvoker, McsResponse mcsResponse)
    {
        super(mInvoker, mcsResponse);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            // Converts the raw response into GetCommConfigOutput; if this throws, output stays
            // unassigned.
            output = new XmlParser().parseXmlString(GetCommConfigOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        }
        catch (Exception e)
        {
            // The parse failure is stored as IllegalOutputParam in result, and the method still
            // returns 0.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetAppBackupStatusOutput failed";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        return 0;
    }
    
    @Override
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            // Sending before input is set fails here with IllegalInputParam.
            throw new McsException(McsError.IllegalInputParam, "GetCommConfig pack() input is null.", 0);
        }
        return input.pack();
    }
    
    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/ICommon";
    }
}

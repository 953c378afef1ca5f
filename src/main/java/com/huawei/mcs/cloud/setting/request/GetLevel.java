/*
 * Fetches user levels from the rank service path. The reply is first parsed into
 * GetLevelOutputTransfer, whose usrLev entries form a list, and then copied into GetLevelOutput,
 * which holds them as an array. Callers set input before sending and read output after success.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getLevel.GetLevelOutput;
import com.huawei.mcs.cloud.setting.data.getLevel.GetLevelOutputTransfer;
import com.huawei.mcs.cloud.setting.data.getLevel.GetLevelReq;
import com.huawei.mcs.cloud.setting.data.getLevel.GetLevelRes;
import com.huawei.mcs.cloud.setting.data.getLevel.UsrLev;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * @描述 [获取用户等级]
 */
public class GetLevel extends SettingMsgRequest
{
    private static final String TAG = "GetLevel";
    
    public GetLevelReq input;
    
    public GetLevelOutput output;
    
    private GetLevelOutputTransfer outputTransfer;
    
    public GetLevel(Object mInvoker, McsResponse mcsResponse)
    {
        super(mInvoker, mcsResponse);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            // The XML is mapped onto the transfer type, which holds usrLev as a list.
            outputTransfer = new XmlParser().parseXmlString(GetLevelOutputTransfer.class, mcsResponse);
            // output is assigned before the copy, so if a later step throws, output stays with
            // only resultCode set.
            output = new GetLevelOutput();
            output.resultCode = outputTransfer.resultCode;
            GetLevelRes getLevelRes = new GetLevelRes();
            // Converts the list to an array of matching size; for example, three entries give
            // UsrLev[3]. A missing getLevelRes or usrLev throws and ends in the catch below.
            getLevelRes.usrLev = outputTransfer.getLevelRes.usrLev.toArray(new UsrLev[0]);
            output.getLevelRes = getLevelRes;
            Logger.i(TAG, "parse() success");
        }
        catch (Exception e)
        {
            // Any failure while parsing or copying is recorded as IllegalOutputParam, and 0 is
            // still returned.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetLevelOutput failed";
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
            // A null input is rejected with IllegalInputParam before packing.
            throw new McsException(McsError.IllegalInputParam, "GetLevel pack() input is null.", 0);
        }
        return input.pack();
    }
    
    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/saes_CYRank.IRank";
    }
    
}

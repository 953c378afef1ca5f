/*
 * Sends a packed GetAppBackupListReq to the backup service path and parses the XML reply into
 * GetAppBackupListOutput. The caller sets input before sending and reads output afterwards; a
 * parse failure shows up in result, not as an exception.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getAppBackupList.GetAppBackupListOutput;
import com.huawei.mcs.cloud.setting.data.getAppBackupList.GetAppBackupListReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetAppBackupList extends SettingMsgRequest
{
    private static final String TAG = "GetAppBackupList";
    
    public GetAppBackupListReq input;
    
    public GetAppBackupListOutput output;
    
    public GetAppBackupList(Object mInvoker, McsResponse mcsResponse)
    {
        super(mInvoker, mcsResponse);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            // Converts the raw response into GetAppBackupListOutput; if this throws, output stays
            // unassigned.
            output = new XmlParser().parseXmlString(GetAppBackupListOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        }
        catch (Exception e)
        {
            // The failure is recorded as IllegalOutputParam, and 0 is still returned.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetAppBackupListOutput failed";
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
            throw new McsException(McsError.IllegalInputParam, "GetAppBackupList pack() input is null.", 0);
        }
        return input.pack();
    }
    
    @Override
    protected String getRequestUrl() throws McsException
    {
        // GetAppBackupStatus uses the same path.
        return "/richlifeApp/devapp/saes_CYAPK.IBackup";
    }
    
}

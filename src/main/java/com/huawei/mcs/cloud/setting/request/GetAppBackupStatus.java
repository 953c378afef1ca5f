/*
 * Sends a packed GetAppBackupStatusReq to the backup service path and parses the XML reply into
 * GetAppBackupStatusOutput. input is required before sending; after the reply, output is either
 * parsed or left unassigned, with the error in result.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getAppBackupStatus.GetAppBackupStatusOutput;
import com.huawei.mcs.cloud.setting.data.getAppBackupStatus.GetAppBackupStatusReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetAppBackupStatus extends SettingMsgRequest
{
    private static final String TAG = "GetAppBackupStatus";
    
    public GetAppBackupStatusReq input;
    
    public GetAppBackupStatusOutput output;
    
    public GetAppBackupStatus(Object mInvoker, McsResponse mcsResponse)
    {
        super(mInvoker, mcsResponse);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            // Converts the raw response into GetAppBackupStatusOutput; if this throws, output is
            // not assigned.
            output = new XmlParser().parseXmlString(GetAppBackupStatusOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        }
        catch (Exception e)
        {
            // Parse errors are recorded in result instead of being thrown, so 0 is returned either
            // way.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to GetAppBackupStatusOutput failed";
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
            throw new McsException(McsError.IllegalInputParam, "GetAppBackupStatus pack() input is null.", 0);
        }
        return input.pack();
    }
    
    @Override
    protected String getRequestUrl() throws McsException
    {
        // Same path as GetAppBackupList.
        return "/richlifeApp/devapp/saes_CYAPK.IBackup";
    }
    
}

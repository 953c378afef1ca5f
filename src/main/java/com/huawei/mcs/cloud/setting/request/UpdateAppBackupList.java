/*
 * Sends an UpdateAppBackupListReq to the backup path, using input.pack() as the request body. The
 * reply is not parsed; onSuccess and onError both return 0 without reading mcsResponse.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.updateAppBackupList.UpdateAppBackupListReq;

public class UpdateAppBackupList extends SettingMsgRequest
{
    public UpdateAppBackupListReq input;

    public UpdateAppBackupList(Object userData, McsResponse response)
    {
        super(userData, response);
    }

    @Override
    protected int onSuccess()
    {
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
        // input must be set before the body is built; a null input throws IllegalInputParam with a
        // message that names pack().
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "UpdateAppBackupList pack() input is null.", 0);
        }

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/saes_CYAPK.IBackup";
    }

}

/*
 * Sends a SendNotifySMSReq to the message service path, using the string from its pack() as the
 * body. The reply is ignored: both result hooks return 0 without reading mcsResponse.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.sendNotifySMS.SendNotifySMSReq;

public class SendNotifySMS extends SettingMsgRequest
{
    public SendNotifySMSReq input;

    public SendNotifySMS(Object userData, McsResponse response)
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
        // A null input raises IllegalInputParam rather than letting pack() be called on null.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "SendNotifySMS pack() input is null.", 0);
        }

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/saes_message.IMessage";
    }

}

/*
 * Sends a SendNotifyEmailReq to the message service path, using its own pack() output as the body.
 * Neither onSuccess nor onError reads mcsResponse, so no reply data is kept, and both return 0.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.sendNotifyEmail.SendNotifyEmailReq;

public class SendNotifyEmail extends SettingMsgRequest
{
    public SendNotifyEmailReq input;

    public SendNotifyEmail(Object userData, McsResponse response)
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
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "SendNotifyEmail pack() input is null.", 0);
        }

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
        // Same path as SendNotifySMS; the two differ only in the request object that is packed.
        return "/richlifeApp/devapp/saes_message.IMessage";
    }

}

/*
 * Sends a SetSvcSettingReq to the user service path, with input.pack() supplying the body. No
 * reply content is parsed; onSuccess and onError both return 0 and leave mcsResponse unread.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.setSvcSetting.SetSvcSettingReq;

public class SetSvcSetting extends SettingMsgRequest
{
    public SetSvcSettingReq input;

    public SetSvcSetting(Object userData, McsResponse response)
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
        // input must be assigned before the body is built; a null input throws IllegalInputParam.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "SetSvcSetting pack() input is null.", 0);
        }

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
        // Same path as QueryUserInfos.
        return "/richlifeApp/devapp/saes_user.IUser";
    }

}

/*
 * Posts a UserBehaviorLog, serialized by its own pack(), to the log path. The reply is not parsed:
 * onSuccess and onError both return 0 without reading mcsResponse, so nothing from the reply body
 * is kept here.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.recordOprLogEx.UserBehaviorLog;

public class RecordOprLogEx extends SettingMsgRequest
{
    public UserBehaviorLog input;

    public RecordOprLogEx(Object userData, McsResponse response)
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
        // A null input is rejected with IllegalInputParam instead of producing a body.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "RecordOprLogEx pack() input is null.", 0);
        }

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/ILog";
    }

}

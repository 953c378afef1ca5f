/*
 * Sends an UndoEventReq to the timeline event path, the same one NewEvent uses, with input.pack()
 * as the body. Unlike NewEvent, it parses nothing: both result hooks return 0 without reading
 * mcsResponse.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.undoEvent.UndoEventReq;

public class UndoEvent extends SettingMsgRequest
{
    public UndoEventReq input;

    public UndoEvent(Object userData, McsResponse response)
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
        // A null input throws IllegalInputParam instead of producing a body.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "UndoEvent pack() input is null.", 0);
        }

        return input.pack();
    }

    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/saes_timeline.IEvent";
    }

}

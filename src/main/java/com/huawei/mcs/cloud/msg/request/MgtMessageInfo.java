/*
 * Sends a message-management request to the devapp IMessage path with input as packed XML.
 * onSuccess does not read the reply and both callbacks return 0, so success or failure is seen
 * only through the base class. Null input is rejected in getRequestBody.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.mgtmessageinfo.MgtMessageInfoReq;

public class MgtMessageInfo extends MsgRequest
{
    /**
     * Must be set before sending; it is the only data this request carries.
     */
    public MgtMessageInfoReq input;
    
    public MgtMessageInfo(Object from, McsResponse callback)
    {
        super(from, callback);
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
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/IMessage";
    }
    
    @Override
    protected String getRequestBody() throws McsException
    {
    	if(input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "MgtMessageInfo pack() mgtMessageInfoReq is null or error.", 0);
        }
        return input.pack();
    }
}

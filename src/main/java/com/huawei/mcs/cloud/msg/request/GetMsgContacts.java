/*
 * Fetches message contacts by sending input as packed XML to the devapp IMessage path and parsing
 * the XML reply into output. Null input is rejected in getRequestBody with IllegalInputParam.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsReq;
import com.huawei.mcs.cloud.msg.data.getmsgcontacts.GetMsgContactsResp;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetMsgContacts extends MsgRequest
{
    private static final String TAG = "GetMsgContacts";

    public GetMsgContactsReq input;

    public GetMsgContactsResp output;

    public GetMsgContacts(Object from, McsResponse callback)
    {
        super(from, callback);
    }

    protected int onSuccess()
    {
        try
        {
        	XmlParser parser = new XmlParser();
			// A malformed reply leaves output unchanged and marks result with IllegalOutputParam
			// instead of throwing; the return value is 0 in both cases.
			output = parser.parseXmlString(GetMsgContactsResp.class, mcsResponse);
        }
        catch (Exception ex)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + ex);
        }
        return 0;
    }

    protected int onError()
    {
        return 0;
    }

    protected String getRequestUrl() throws McsException
    {
    	return "/richlifeApp/devapp/IMessage";
    }

    protected String getRequestBody() throws McsException
    {
    	// Throwing McsException here reports the missing input as IllegalInputParam instead of
    	// failing inside pack().
    	if(input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "GetMsgContacts pack() getMsgContactsReq is null or error.", 0);
        }
    	return input.pack();
    }

}

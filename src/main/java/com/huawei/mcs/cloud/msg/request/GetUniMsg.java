/*
 * Fetches messages by sending input as packed XML to the devapp IMessage path and parsing the XML
 * reply into output. getRequestBody throws McsException with IllegalInputParam when input is null.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgInput;
import com.huawei.mcs.cloud.msg.data.getunimsg.GetUniMsgOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetUniMsg extends MsgRequest
{
    public static final String TAG = "GetUniMsg";

    public GetUniMsgInput input;

    public GetUniMsgOutput output;

    public GetUniMsg(Object from, McsResponse callback)
    {
        super(from, callback);
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            XmlParser parser = new XmlParser();
            // Any exception from the parser is caught below, so a bad reply shows up only through
            // result.mcsError and result.mcsDesc, with 0 returned.
            this.output = parser.parseXmlString(GetUniMsgOutput.class, this.mcsResponse);

        }
        catch (Exception e)
        {
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";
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
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/IMessage";
    }

    @Override
    protected String getRequestBody() throws McsException
    {
        // The null check is made when the body is built, so the McsException of IllegalInputParam
        // is raised there.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "GetUniMsg is null", 0);

        }
        return input.pack();

    }

}

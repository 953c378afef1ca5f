/*
 * Adds several messages in one call by sending input as packed XML to the same IMessage path
 * AddMsg uses, then parses the XML reply into output. input must be set first, since
 * getRequestBody calls pack() on it directly.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class AddMultiMsg extends MsgRequest
{
    private static final String TAG = "AddMultiMsg";

    /**
     * Packed unchanged as the whole request body; no attachment or multipart handling applies
     * here.
     */
    public AddMultiMsgReq input;

    public AddMultiMsgRes output;

    public AddMultiMsg(Object from, McsResponse callback)
    {
        super(from, callback);
    }

    protected int onSuccess()
    {
        try
        {
            XmlParser parser = new XmlParser();
            // On a parse exception result gets IllegalOutputParam and "parse xml error", output
            // keeps its previous value, and 0 is still returned.
            this.output = parser.parseXmlString(AddMultiMsgRes.class, this.mcsResponse);

            Logger.d(TAG, "parse(), addMultiMsgRes = " + this.output);
        }
        catch (Exception ex)
        {
            this.result.mcsError = McsError.IllegalOutputParam;
            this.result.mcsDesc = "parse xml error";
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
        return "/richlifeApp/extIntf/IMessage";
    }

    protected String getRequestBody() throws McsException
    {
        return input.pack();
    }

}

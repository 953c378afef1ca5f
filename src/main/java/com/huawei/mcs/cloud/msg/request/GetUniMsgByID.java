/*
 * Fetches one message by ID by sending input as packed XML, then reads a reply that is either
 * plain XML or a multipart body whose second part carries a Base64 attachment. Both forms fill
 * output, and the multipart form also sets output.attachment. Any failure while splitting, parsing
 * or decoding is caught and reported as IllegalOutputParam in result.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDInput;
import com.huawei.mcs.cloud.msg.data.getunimsgbyid.GetUniMsgByIDOutput;
import com.huawei.mcs.util.Base64;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetUniMsgByID extends MsgRequest
{
    public static final String TAG = "GetUniMsgByID";
    
    /**
     * The marker onSuccess uses to tell a multipart reply from plain XML and to split it into
     * parts.
     */
    private static final String BOUNDARY = "-----------------------------7d9950509b4";
    
    public GetUniMsgByIDInput input;
    
    public GetUniMsgByIDOutput output;
    
    public GetUniMsgByID(Object from, McsResponse callback)
    {
        super(from, callback);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            // Example: "\r\n" + B + "\r\n<xml/>\r\n" + B + "\r\nheaders\r\n\r\n<data>\r\n" + B +
            // "--" splits into ["", "<xml/>", "headers\r\n\r\n<data>\r\n" + B + "--"]; index 0 is
            // the empty text before the first marker.
            if (mcsResponse.startsWith("\r\n" + BOUNDARY + "\r\n"))
            {
                String[] temp = mcsResponse.split("\r\n" + BOUNDARY + "\r\n");
                XmlParser parser = new XmlParser();
                output = parser.parseXmlString(GetUniMsgByIDOutput.class, temp[1]);
                
                // temp2[0] holds the part headers, and temp2[1] runs from the blank line up to the
                // closing marker, which substring cuts off to leave just the encoded data.
                String[] temp2 = temp[2].split("\r\n\r\n");
                String temp3 = temp2[1].substring(0, temp2[1].indexOf("\r\n" + BOUNDARY + "--"));
                // flag 2: decode without line wrapping
                output.attachment = Base64.decode(temp3, 2);
            }
            else
            {
                XmlParser parser = new XmlParser();
                output = parser.parseXmlString(GetUniMsgByIDOutput.class, mcsResponse);
            }
        }
        catch (Exception ex)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + ex);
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
    	// A null input is rejected with IllegalInputParam before any request body exists.
    	if (input == null)
    	{
    		throw new McsException(McsError.IllegalInputParam, "GetUniMsgByID is null", 0);
    	}
    	return input.pack();
    }
}

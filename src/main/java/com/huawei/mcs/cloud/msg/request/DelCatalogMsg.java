/*
 * Deletes catalog messages by sending input as packed XML to the ICatalog path, then parses the
 * XML reply into output. A null input stops the request in getRequestBody with an McsException of
 * IllegalInputParam.
 */
package com.huawei.mcs.cloud.msg.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.msg.MsgRequest;
import com.huawei.mcs.cloud.msg.data.delcatalogmsg.DelCatalogMsgInput;
import com.huawei.mcs.cloud.msg.data.delcatalogmsg.DelCatalogMsgOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class DelCatalogMsg extends MsgRequest
{
    public static final String TAG = "DelCatalogMsg";
    
    public DelCatalogMsgInput input;
    
	public DelCatalogMsgOutput output;
    
    public DelCatalogMsg(Object from, McsResponse callback)
    {
        super(from, callback);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            XmlParser parser = new XmlParser();
            // Parse exceptions do not propagate: result is marked IllegalOutputParam with "parse
            // xml error", output is left as it was, and 0 is returned either way.
            output = parser.parseXmlString(DelCatalogMsgOutput.class, mcsResponse);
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
        return "/richlifeApp/devapp/ICatalog";
    }
    
    @Override
    protected String getRequestBody() throws McsException
    {
    	// Checked here because this is where the body is built; packing a null input would
    	// otherwise fail with a less specific error.
    	if (input == null)
    	{
    		throw new McsException(McsError.IllegalInputParam, "delCatalogMsgInput is null", 0);
    	}
    	return input.pack();
    }
}

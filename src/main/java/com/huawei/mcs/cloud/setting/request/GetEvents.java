/*
 * Sends a packed GetEventsReq to the timeline event service path and parses the XML reply into
 * GetEventsOutput. input must be set before sending; output holds the parsed reply only when
 * parsing succeeds.
 */
package com.huawei.mcs.cloud.setting.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.setting.SettingMsgRequest;
import com.huawei.mcs.cloud.setting.data.getEvents.GetEventsOutput;
import com.huawei.mcs.cloud.setting.data.getEvents.GetEventsReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class GetEvents extends SettingMsgRequest
{
    private final static String TAG = "GetEvents";
    
    public GetEventsReq input;
    
    public GetEventsOutput output;
    
    public GetEvents(Object mInvoker, McsResponse mcsResponse)
    {
        super(mInvoker, mcsResponse);
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            // Converts the raw response into GetEventsOutput; an exception leaves output
            // unassigned.
            output = new XmlParser().parseXmlString(GetEventsOutput.class, mcsResponse);
            Logger.i(TAG, "parse() success");
        }
        catch (Exception e)
        {
            // The failure goes into result as IllegalOutputParam rather than propagating, and 0 is
            // still returned.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "Parsing xml to getEventsOutput failed";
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
    protected String getRequestBody() throws McsException
    {
        if (input == null)
        {
            // With no input there is no body to pack, so IllegalInputParam is thrown.
            throw new McsException(McsError.IllegalInputParam, "GetEvents pack() input is null.", 0);
        }
        return input.pack();
    }
    
    @Override
    protected String getRequestUrl() throws McsException
    {
        return "/richlifeApp/devapp/saes_timeline.IEvent";
    }
    
}

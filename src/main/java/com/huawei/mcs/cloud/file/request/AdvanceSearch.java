/*
 * Sends an advanced-search request to the "/richlifeApp/devapp/ISearch" path and turns the XML
 * reply into an AdvanceSearchOutput. The caller sets input before the body is built.
 * getRequestBody rejects a null input, wraps the packed input in an advanceSearch element after an
 * XML declaration, and logs the result. onSuccess parses the inherited mcsResponse string into
 * output. If parsing fails, it records an output-parameter error on the inherited result instead
 * of throwing.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.advancesearch.AdvanceSearchOutput;
import com.huawei.mcs.cloud.file.data.advancesearch.AdvanceSearchReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 高级检索Request类
 *
 * @see AdvanceSearchReq
 * @see AdvanceSearchOutput
 *
 */
public class AdvanceSearch extends FileRequest
{
    private static final String TAG = "AdvanceSearch";

    /**
     * input
     * 
     * @see AdvanceSearchReq
     */
    public AdvanceSearchReq input;
    
    /**
     * output
     * 
     * @see AdvanceSearchOutput
     */
    public AdvanceSearchOutput output;
    
    /**
     * 
     * 构造方法
     * 
     * @param context
     * @param callback
     */
    public AdvanceSearch(Object context, McsResponse callback)
    {
        super(context, callback);
    }
    
    @Override
    protected String getRequestUrl()
        throws McsException
    {
        return "/richlifeApp/devapp/ISearch";
    }

    @Override
    protected String getRequestBody()
        throws McsException
    {
        // Checking first keeps input.pack() from being called on a null reference.
        checkInput();
        StringBuffer buffer = new StringBuffer();
        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        buffer.append("<advanceSearch>");
        // For example, if pack() returns "<q/>", the body is the XML declaration followed by
        // "<advanceSearch><q/></advanceSearch>".
        buffer.append(input.pack());
        buffer.append("</advanceSearch>");
        Logger.d(TAG, "input.pack, packedData = " + buffer.toString());
        return buffer.toString();
    }

    /**
     * 是否有input
     * 
     * @throws McsException
     */
    private void checkInput()
        throws McsException
    {
        if (null == input)
        {
            throw new McsException(
                McsError.IllegalInputParam, 
                "AdvanceSearch pack() advanceSearchReq is null.", 
                0);
        }
        
    }
    
    @Override
    protected int onSuccess()
    {
            try
            {
                output = new XmlParser().parseXmlString(AdvanceSearchOutput.class, mcsResponse);
                Logger.d(TAG, "parse(), advanceSearchOutput = " + output);
            }
            catch (Exception e)
            {
                result.mcsError = McsError.IllegalOutputParam;
                result.mcsDesc = "parse xml error";
                Logger.e(TAG, "parse(), exception = " + e);
            }
        
        return 0;
    }
    

    @Override
    protected int onError()
    {
        // An error reply gets no handling of its own here, and output is left untouched.
        return 0;
    }
}

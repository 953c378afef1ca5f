/*
 * Sends a delete-catalog-content request to the "/richlifeApp/devapp/IContent" path and parses the
 * XML reply into a DelCatalogContentOutput. getRequestBody throws IllegalInputParam when input is
 * null; otherwise it sends input.pack() verbatim. onSuccess stores the parsed reply in output. On
 * a parse failure it sets IllegalOutputParam and "parse xml error" on the inherited result and
 * logs the exception, without rethrowing.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.delcatalogcontent.DelCatalogContentInput;
import com.huawei.mcs.cloud.file.data.delcatalogcontent.DelCatalogContentOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 删除目录Request类
 *
 * @see DelCatalogContentInput
 * @see DelCatalogContentOutput
 *
 */
public class DelCatalogContent extends FileRequest
{
    
    public static final String TAG = "DelCatalogContent";
    
    /**
     * input 
     * @see DelCatalogContentInput
     */
    public DelCatalogContentInput input;
    
    /**
     * output
     * @see DelCatalogContentOutput
     */
    public DelCatalogContentOutput output;
    
    /**
     * 构造方法
     * 
     * @param context
     * @param callback
     */
    public DelCatalogContent(Object context, McsResponse callback)
    {
        super(context, callback);
    }
    
    @Override
    protected String getRequestUrl()
        throws McsException
    {
        return "/richlifeApp/devapp/IContent";
    }
    
    @Override
    protected String getRequestBody()
        throws McsException
    {
        if (null == input)
        {
            throw new McsException(
                McsError.IllegalInputParam, 
                "delCatalogContentInput is null", 
                0);
        }
        // No XML declaration or wrapper is added, so pack() alone defines the body.
        return input.pack();
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            // Assigned straight from the parse, so a thrown exception skips the assignment. Unlike
            // most sibling requests, a successful parse is not logged.
            output = new XmlParser().parseXmlString(DelCatalogContentOutput.class, mcsResponse);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        // Returns 0 on both paths; parse failures show up only in result.
        return 0;
    }
    
    @Override
    protected int onError()
    {
        // An error reply needs no work here and leaves output unchanged.
        return 0;
    }
    
}

/*
 * Requests thumbnail access addresses for several content items from the
 * "/richlifeApp/devapp/IContent" path and parses the XML reply into a GetMutiThbnlURLOutput. input
 * must be set before the body is built; getRequestBody throws IllegalInputParam for a null input
 * and otherwise returns input.pack() verbatim. onSuccess parses the inherited mcsResponse into
 * output and logs it. On a parse failure it records IllegalOutputParam and "parse xml error" on
 * the inherited result, and it still returns 0.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getmutithbnl.GetMutiThbnlURLInput;
import com.huawei.mcs.cloud.file.data.getmutithbnl.GetMutiThbnlURLOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 *根据文件节点ID获取文件的拇指照片访问地址类
 *@see GetMutiThbnlURLInput
 *@see GetMutiThbnlURLOutput
 * 
 */
public class GetMutiCtnThbnlURLs extends FileRequest
{
    private static final String TAG = "GetMutiCtnThbnlURLs";
    
    /**
     * Request data; a null value makes getRequestBody throw before pack() runs.
     */
    public GetMutiThbnlURLInput input;
    /**
     * Parsed reply, set by onSuccess only when XML parsing succeeds.
     */
    public GetMutiThbnlURLOutput output;
    
    /**
     * Only passes context and callback to FileRequest; input has to be assigned separately before
     * the request body is built.
     */
    public GetMutiCtnThbnlURLs(Object context, McsResponse callback)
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
        if(null == input)
        {
            throw new McsException(McsError.IllegalInputParam, "GetMutiCtnThbnlURLs pack() getMutiThbnlURLInput is null.", 0);
        }
        // Sent with no XML declaration prepended here.
        return input.pack();
    }
    
    @Override
    protected int onSuccess()
    {
        GetMutiThbnlURLOutput getMutiThbnlURLOutput;
        try
        {
            getMutiThbnlURLOutput = new XmlParser().parseXmlString(GetMutiThbnlURLOutput.class, mcsResponse);
            // Published only after parsing completes without an exception.
            output = getMutiThbnlURLOutput;
            Logger.d(TAG, "parse(), getMutiThbnlURLOutput = " + getMutiThbnlURLOutput);
        }
        catch (Exception e)
        {
            // A parse failure becomes an output-parameter error on result rather than an
            // exception.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        // Returns 0 on every path; result carries any error.
        return 0;
    }
    
    @Override
    protected int onError()
    {
        return 0;
    }
}

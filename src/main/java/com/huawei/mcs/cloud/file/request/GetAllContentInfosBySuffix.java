/*
 * Requests information on all content files matching a suffix from the
 * "/richlifeApp/devapp/IContent" path and parses the XML reply into a
 * GetAllContentInfosBySuffixOutput. The caller fills input first. getRequestBody throws
 * IllegalInputParam if input is null; otherwise it returns the packed input as the whole body.
 * onSuccess converts the inherited mcsResponse string and logs the parsed object. If conversion
 * fails, it leaves output as it was and records IllegalOutputParam with "parse xml error" on the
 * inherited result.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix.GetAllContentInfosBySuffixInput;
import com.huawei.mcs.cloud.file.data.getallcontentinfosbysuffix.GetAllContentInfosBySuffixOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 根据后缀名获取全部多媒体文件信息接口
 * 
 * @see GetAllContentInfosBySuffixInput
 * @see GetAllContentInfosBySuffixOutput
 *
 */
public class GetAllContentInfosBySuffix extends FileRequest
{
    private static final String TAG = "GetAllContentInfosBySuffix";
    
    /**
     * input
     * 
     * @see GetAllContentInfosBySuffixInput
     */
    public GetAllContentInfosBySuffixInput input;
    
    /**
     * output
     * 
     * @see GetAllContentInfosBySuffixOutput
     */
    public GetAllContentInfosBySuffixOutput output;
    
    /**
     * 
     * 构造方法
     * 
     * @param context
     * @param callback
     */
    public GetAllContentInfosBySuffix(Object context, McsResponse callback)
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
                "getAllContentInfosBySuffixInput is null", 
                0);
        }
        // Sent unchanged to the IContent path, which DelCatalogContent, GetContentInfo,
        // GetContentInfosByType and GetMutiCtnThbnlURLs also use, so only this packed body sets
        // the request apart.
        return input.pack();
    }

    @Override
    protected int onSuccess()
    {
        // Holds the parsed reply before it is copied to output, so output is replaced only when
        // parsing succeeds.
        GetAllContentInfosBySuffixOutput copyContentCatalogOutput;
        try 
        {
            copyContentCatalogOutput = new XmlParser().parseXmlString(
                GetAllContentInfosBySuffixOutput.class, 
                mcsResponse);
            output = copyContentCatalogOutput;
            Logger.d(TAG, "parse(), copyContentCatalogOutput = " + copyContentCatalogOutput);
        }
        catch (Exception e)
        {
            // Any exception from parsing lands here and becomes an output-parameter error on
            // result instead of propagating.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        // Returns 0 on every path; success or failure is read from result.
        return 0;
    }

    @Override
    protected int onError()
    {
        // An error reply needs no work here.
        return 0;
    }

}

/*
 * Sends a request to create a multi-level catalog to the "/richlifeApp/devapp/ICatalog" path and
 * parses the XML reply into a CreatMultiCatalogOutput. input has to be set before the body is
 * built, because getRequestBody throws IllegalInputParam when it is null. Otherwise getRequestBody
 * returns the packed input verbatim. onSuccess reads the inherited mcsResponse and stores the
 * parsed result in output. When the XML cannot be parsed, it records IllegalOutputParam with the
 * text "parse xml error" on the inherited result.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.CreatMultiCatalogOutput;
import com.huawei.mcs.cloud.file.data.creatmulticatalog.CreatMultiCatalogReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * <p>Title:创建多级目录类接口 </p>
 * <p>Description: CreatMultiCatalog</p>
 * 
 * @see CreatMultiCatalogReq
 * @see CreatMultiCatalogOutput
 *
 */
public class CreatMultiCatalog extends FileRequest
{
    private static final String TAG = "CreatMultiCatalog";

    /**
     * CreatMultiCatalogReq
     * 
     * @see CreatMultiCatalogReq
     */
    public CreatMultiCatalogReq input;
    
    /**
     * CreatMultiCatalogOutput
     * 
     * @see CreatMultiCatalogOutput
     * 
     */
    public CreatMultiCatalogOutput output;
    
    /**
     * 
     * 构造方法
     * 
     * @param context
     * @param callback
     */
    public CreatMultiCatalog(Object context, McsResponse callback)
    {
        super(context, callback);
    }
    
    @Override
    protected String getRequestUrl()
        throws McsException
    {
        return "/richlifeApp/devapp/ICatalog";
    }

    @Override
    protected String getRequestBody()
        throws McsException
    {
        //input check
        if (null == input)
        {
            throw new McsException(
                McsError.IllegalInputParam, 
                "creatMultiCatalogReq is null", 
                0);    
        }
        return input.pack();
    }

    @Override
    protected int onSuccess()
    {
        //parse output
        CreatMultiCatalogOutput creatMultiCatalogOutput;
        try 
        {
            // XmlParser maps the reply string held in mcsResponse onto a CreatMultiCatalogOutput.
            creatMultiCatalogOutput = new XmlParser().parseXmlString(
                CreatMultiCatalogOutput.class, 
                mcsResponse);
            output = creatMultiCatalogOutput;
            Logger.d(TAG, "parse(), creatMultiCatalogOutput = " + creatMultiCatalogOutput);
        }
        catch (Exception e)
        {
            // A parse failure is turned into an error on result instead of an exception, so the
            // caller has to check result to tell success from failure.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e);
        }
        // Returns 0 whether or not parsing succeeded; the outcome is carried by result.
        return 0;
    }

    @Override
    protected int onError()
    {
        return 0;
    }

}

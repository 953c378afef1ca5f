/*
 * Requests the full catalog from the "/richlifeApp/devapp/ICatalog" path and parses the XML reply
 * into a GetWholeCatalogOutput. getRequestBody throws IllegalInputParam if input was not set;
 * otherwise it returns the packed input unchanged. onSuccess converts the inherited mcsResponse
 * into output and logs it. If parsing throws, output is left as it was, and the inherited result
 * gets IllegalOutputParam and "parse xml error".
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getwholecatalog.GetWholeCatalogInput;
import com.huawei.mcs.cloud.file.data.getwholecatalog.GetWholeCatalogOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/***
 * <p>Title:获取全量目录接口 </p>
 * <p>Description: GetWholeCatalog</p>
 * 
 * @see GetWholeCatalogInput
 * @see GetWholeCatalogOutput
 *
 */
public class GetWholeCatalog extends FileRequest{

    private static final String TAG = "GetWholeCatalog";
    
    /**
     * Request data; it must be set before getRequestBody runs, because a null value is rejected.
     */
    public GetWholeCatalogInput input;
    /**
     * Parsed reply, replaced only by a successful parse in onSuccess.
     */
    public GetWholeCatalogOutput output;
    
    /**
     * Only forwards context and callback to FileRequest; input is assigned separately afterwards.
     */
    public GetWholeCatalog(Object context, McsResponse callback)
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
        if(null == input)
        {
            throw new McsException(McsError.IllegalInputParam, "GetWholeCatalog pack() input is null.", 0);
        }
        // The packed input alone forms the body sent to the ICatalog path.
        return input.pack();
    }
    
    @Override
    protected int onSuccess()
    {
        GetWholeCatalogOutput getMutiThbnlURLOutput;
        try
        {
            getMutiThbnlURLOutput = new XmlParser().parseXmlString(GetWholeCatalogOutput.class, mcsResponse);
            // Reached only when parsing does not throw.
            output = getMutiThbnlURLOutput;
            Logger.d(TAG, "parse(), getMutiThbnlURLOutput = " + getMutiThbnlURLOutput);
        }
        catch (Exception e)
        {
            // The exception is absorbed, so success has to be judged from result.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        // Returns 0 whether or not parsing succeeded.
        return 0;
    }
    
    @Override
    protected int onError()
    {
        return 0;
    }
}

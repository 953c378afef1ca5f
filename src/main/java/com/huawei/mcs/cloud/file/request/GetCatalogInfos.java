/*
 * Requests catalog information from the "/richlifeApp/devapp/saes_nd.ICatalog" path and parses the
 * XML reply into a GetCatalogInfosOutput. This path differs from the plain ICatalog path used by
 * the other catalog requests here. getRequestBody rejects a null input with IllegalInputParam,
 * logs the packed body and returns it unchanged. onSuccess parses the inherited mcsResponse into
 * output. On any exception it records IllegalOutputParam with "parse xml error" on the inherited
 * result.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getcataloginfos.GetCatalogInfosOutput;
import com.huawei.mcs.cloud.file.data.getcataloginfos.GetCatalogInfosReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 获取目录信息Request类接口
 * @see GetCatalogInfosReq
 * @see GetCatalogInfosOutput
 *
 */
public class GetCatalogInfos extends FileRequest
{
	private static final String TAG = "GetCatalogInfos";
	/**
	 * input
	 * 
	 * @see GetCatalogInfosReq
	 */
	public GetCatalogInfosReq input;
	
	/**
	 * output
	 * @see GetCatalogInfosOutput
	 */
	public GetCatalogInfosOutput output;
	
	/**
	 * 构造方法
	 * @param context
	 * @param callback
	 */
	public GetCatalogInfos(Object context, McsResponse callback) {
		super(context, callback);
	}
	
	@Override
	protected String getRequestUrl() throws McsException {
		return "/richlifeApp/devapp/saes_nd.ICatalog";
	}

	@Override
	protected String getRequestBody() throws McsException {
		//input check
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam, "input is null", 0);	
		}
		// pack() is called once for this log line and again for the return value, so the logged
		// text matches what is sent only if pack() gives the same result on each call.
		Logger.d(TAG, "request body:" + input.pack());
		return input.pack();
	}

	@Override
	protected int onSuccess() {
		//parse output
		GetCatalogInfosOutput getContentInfoOutput;
        try 
        {
            getContentInfoOutput = new XmlParser().parseXmlString(GetCatalogInfosOutput.class, mcsResponse);
            // Assigned before the debug log below, so output already holds the parsed value even
            // if the logging step throws and the catch branch then runs.
            output = getContentInfoOutput;
            Logger.d(TAG, "parse(), getContentInfoOutput = " + getContentInfoOutput.toString());
        }
        catch (Exception e)
        {
        	result.mcsError = McsError.IllegalOutputParam;
        	result.mcsDesc = "parse xml error";
        	Logger.e(TAG, "parse(), exception = " + e);
        }
		// Returns 0 whether or not parsing succeeded; the result fields carry the outcome.
		return 0;
	}

	@Override
	protected int onError() {
		// An error reply gets no handling here and output is left unchanged.
		return 0;
	}

}

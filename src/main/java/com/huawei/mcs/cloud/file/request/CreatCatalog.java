/*
 * Sends a create-catalog request and parses the reply into a CreatCatalogOutput. Its URL path is
 * the same ICatalog path used by CopyContentCatalog, CreatMultiCatalog and GetDisk, so these
 * requests differ only in the body that input.pack() produces. A null input stops body
 * construction with IllegalInputParam. A reply that fails XML parsing sets an output-parameter
 * error on the inherited result, and onSuccess still returns 0.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.creatcatalog.CreatCatalogInput;
import com.huawei.mcs.cloud.file.data.creatcatalog.CreatCatalogOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 创建目录Request类接口
 *
 * @see CreatCatalogInput
 * @see CreatCatalogOutput
 *
 */
public class CreatCatalog extends FileRequest {
	
	private static final String TAG = "CopyContentCatalog";
	
	/**
	 * input 
	 * @see CreatCatalogInput
	 */
	public CreatCatalogInput input;
	
	/**
	 * output 
     * @see CreatCatalogOutput
	 */
	public CreatCatalogOutput output;
	
	/**
	 * 构造方法
	 * @param context
	 * @param callback
	 */
	public CreatCatalog(Object context, McsResponse callback) {
		super(context, callback);
	}
	
	@Override
	protected String getRequestUrl() throws McsException {
		return "/richlifeApp/devapp/ICatalog";
	}

	@Override
	protected String getRequestBody() throws McsException {
		//input check
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam, "creatCatalogInput is null", 0);	
		}
		// Returned as is, with no XML declaration prepended.
		return input.pack();
	}

	@Override
	protected int onSuccess() {
		//parse output
		CreatCatalogOutput creatCatalogOutput;
        try 
        {
        	creatCatalogOutput = new XmlParser().parseXmlString(CreatCatalogOutput.class, mcsResponse);
        	// Published only once parsing has finished without an exception.
        	output = creatCatalogOutput;
        	Logger.d(TAG, "parse(), creatCatalogOutput = " + creatCatalogOutput);
        }
        catch (Exception e)
        {
        	// output is not assigned on this path, so a caller reading it must check
        	// result.mcsError first.
        	result.mcsError = McsError.IllegalOutputParam;
        	result.mcsDesc = "parse xml error";
        	Logger.e("test", "parse(), exception = " + e);
        }
		return 0;
	}

	@Override
	protected int onError() {
		// An error reply gets no extra handling and leaves output untouched.
		return 0;
	}

}

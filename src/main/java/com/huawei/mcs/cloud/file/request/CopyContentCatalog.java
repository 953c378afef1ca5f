/*
 * Sends a copy-catalog-contents request to the "/richlifeApp/devapp/ICatalog" path and parses the
 * XML reply into a CopyContentCatalogOutput. If input was never set, getRequestBody throws
 * IllegalInputParam; otherwise it returns input.pack() unchanged, with no XML declaration added
 * here. onSuccess fills output from the inherited mcsResponse. When the XML cannot be parsed, it
 * instead records an output-parameter error on the inherited result, and it returns 0 in both
 * cases.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.copycontentcatalog.CopyContentCatalogInput;
import com.huawei.mcs.cloud.file.data.copycontentcatalog.CopyContentCatalogOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 复制目录内容接口
 * @see CopyContentCatalogInput
 * @see CopyContentCatalogOutput
 *
 */
public class CopyContentCatalog extends FileRequest {
	
	private static final String TAG = "CopyContentCatalog";
	
	/**
	 * input 
	 * @see CopyContentCatalogInput
	 */
	public CopyContentCatalogInput input;
	
	/**
	 * output 
     * @see CopyContentCatalogOutput
	 */
	public CopyContentCatalogOutput output;
	
	/**
	 * 构造方法
	 * @param context
	 * @param callback
	 */
	public CopyContentCatalog(Object context, McsResponse callback) {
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
			throw new McsException(McsError.IllegalInputParam, "syncDirFileInfoReq is null", 0);	
		}
		// The packed input is the whole body, so any wrapping element or declaration has to come
		// from pack() itself.
		return input.pack();
	}

	@Override
	protected int onSuccess() {
		//parse output
		CopyContentCatalogOutput copyContentCatalogOutput;
        try 
        {
        	copyContentCatalogOutput = new XmlParser().parseXmlString(CopyContentCatalogOutput.class, mcsResponse);
        	// Assigned only after parsing succeeds, so a failed parse leaves output as it was.
        	output = copyContentCatalogOutput;
        	Logger.d(TAG, "parse(), copyContentCatalogOutput = " + copyContentCatalogOutput);
        }
        catch (Exception e)
        {
        	// On this path output is not assigned, so a caller must check result.mcsError before
        	// relying on output.
        	result.mcsError = McsError.IllegalOutputParam;
        	result.mcsDesc = "parse xml error";
        	Logger.e(TAG, "parse(), exception = " + e);
        }
		return 0;
	}

	@Override
	protected int onError() {
		// An error reply leaves output unset and adds no handling of its own.
		return 0;
	}

}

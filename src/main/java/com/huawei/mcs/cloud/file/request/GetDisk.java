/*
 * Requests disk information from the "/richlifeApp/devapp/ICatalog" path and parses the XML reply
 * into a GetDiskOutput. getRequestBody rejects a null input with IllegalInputParam. It then
 * prepends an XML declaration to the packed input and logs the full body before returning it.
 * onSuccess parses the inherited mcsResponse into output and logs it. On a parse failure it
 * records IllegalOutputParam and "parse xml error" on the inherited result instead of throwing.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskInput;
import com.huawei.mcs.cloud.file.data.getdisk.GetDiskOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 获取磁盘信息Request类接口
 *
 * @see GetDiskInput
 * @see GetDiskOutput
 *
 */
public class GetDisk extends FileRequest {
	/**
	 * TAG
	 */
	private static final String TAG = "GetDisk";
	
	/**
	 * input
	 * 
	 * @see GetDiskInput
	 */
	public GetDiskInput input;
	
	/**
	 * output
	 * 
	 * @see GetDiskOutput
	 */
	public GetDiskOutput output;
	
	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param callback
	 */
	public GetDisk(Object context, McsResponse callback) {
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
			throw new McsException(McsError.IllegalInputParam, "GetDisk pack() getDiskInput is null.", 0);	
		}
		StringBuffer buffer = new StringBuffer();
		// The declaration is written here, ahead of pack(), so pack() supplies only the element
		// content.
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append(input.pack());
        Logger.d(TAG , "input.pack, packedData = " + buffer.toString());
        // The same buffer content that was logged is returned, so the log shows the exact body
        // sent.
        return buffer.toString();
	}

	@Override
	protected int onSuccess() {
		//parse output
		GetDiskOutput getDiskOutput;
        try 
        {
        	getDiskOutput = new XmlParser().parseXmlString(GetDiskOutput.class, mcsResponse);
        	// Skipped when parsing throws, leaving output as it was.
        	output = getDiskOutput;
        	Logger.d(TAG , "parse(), getDiskOutput = " + getDiskOutput);
        }
        catch (Exception e)
        {
        	result.mcsError = McsError.IllegalOutputParam;
        	result.mcsDesc = "parse xml error";
        	Logger.e(TAG , "parse(), exception = " + e);
        }
		// Returns 0 on both paths; failure is signalled only through result.
		return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}

}

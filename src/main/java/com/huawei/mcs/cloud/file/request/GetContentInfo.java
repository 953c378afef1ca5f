/*
 * Requests information for a content item from the "/richlifeApp/devapp/IContent" path and parses
 * the XML reply into a GetContentInfoOutput. getRequestBody throws IllegalInputParam when input is
 * null; otherwise it returns input.pack() with nothing added. onSuccess reads the inherited
 * mcsResponse and publishes the parsed object to output. If parsing throws, it sets
 * IllegalOutputParam and "parse xml error" on the inherited result and logs the exception.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getcontentinfo.GetContentInfoInput;
import com.huawei.mcs.cloud.file.data.getcontentinfo.GetContentInfoOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 获取多媒体文件信息Request类接口
 *
 * @see GetContentInfoInput
 * @see GetContentInfoOutput
 *
 */
public class GetContentInfo extends FileRequest {
	private static final String TAG = "GetContentInfo";
	/**
	 * input
	 * 
	 * @see GetContentInfoInput
	 */
	public GetContentInfoInput input;
	
	/**
	 * output
	 * 
	 * @see GetContentInfoOutput
	 */
	public GetContentInfoOutput output;
	
	/**
	 * 构造方法
	 * @param context
	 * @param callback
	 */
	public GetContentInfo(Object context, McsResponse callback) {
		super(context, callback);
	}
	
	@Override
	protected String getRequestUrl() throws McsException { 
		return "/richlifeApp/devapp/IContent";
	}

	@Override
	protected String getRequestBody() throws McsException {
		//input check
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam, "getContentInfoInput is null", 0);	
		}
		// The packed input is the whole body, with no XML declaration added here.
		return input.pack();
	}

	@Override
	protected int onSuccess() {
		//parse output
		GetContentInfoOutput getContentInfoOutput;
        try 
        {
            getContentInfoOutput = new XmlParser().parseXmlString(GetContentInfoOutput.class, mcsResponse);
            // Reached only when parsing does not throw, so a failed parse leaves output unchanged.
            // A successful parse is not logged.
            output = getContentInfoOutput;
        }
        catch (Exception e)
        {
        	result.mcsError = McsError.IllegalOutputParam;
        	result.mcsDesc = "parse xml error";
        	Logger.e(TAG, "parse(), exception = " + e);
        }
		// Returns 0 on both paths; callers tell failure apart through result.
		return 0;
	}

	@Override
	protected int onError() {
		// An error reply needs no work here.
		return 0;
	}

}

/*
 * Requests content information by media type from the "/richlifeApp/devapp/IContent" path and
 * parses the XML reply into a GetContentInfoByTypeOutput. getRequestBody first calls checkInput,
 * which throws IllegalInputParam for a null input. It then returns an XML declaration followed by
 * the packed input. onSuccess parses the inherited mcsResponse into output. When parsing fails, it
 * marks the inherited result with IllegalOutputParam and "parse xml error".
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeInput;
import com.huawei.mcs.cloud.file.data.getcontentinfobytype.GetContentInfoByTypeOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * 根据多媒体类型获取信息类接口
 *
 * @see GetContentInfoByTypeInput
 * @see GetContentInfoByTypeOutput
 *
 */
public class GetContentInfosByType extends FileRequest {
	public static final String TAG = "GetContentInfosByType";

	/**
	 * input
	 * 
	 * @see GetContentInfoByTypeInput
	 */
	public GetContentInfoByTypeInput input;

	/**
	 * output
	 * 
	 * @see GetContentInfoByTypeOutput
	 */
	public GetContentInfoByTypeOutput output;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param callback
	 */
	
	public GetContentInfosByType(Object context, McsResponse callback) {
		super(context, callback);
	}

	@Override
	protected String getRequestUrl() throws McsException {
		return "/richlifeApp/devapp/IContent";
	}

	@Override
	protected String getRequestBody() throws McsException {
		// input check
		checkInput();
		StringBuffer buffer = new StringBuffer();
		// The declaration is prepended here, so pack() must not emit its own. For example, a
		// packed value "<r/>" produces the declaration immediately followed by "<r/>", with no
		// separator.
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append(input.pack());
		return buffer.toString();
	}

	/**
	 * Throws only for a null input; the contents of a non-null input are not checked.
	 */
	private void checkInput() throws McsException {
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam, "getContentInfoByTypeInput is null", 0);
		}

	}

	@Override
	protected int onSuccess() {
		GetContentInfoByTypeOutput getContentInfoByTypeOutput;
		try {
			getContentInfoByTypeOutput = new XmlParser().parseXmlString(GetContentInfoByTypeOutput.class, mcsResponse);
			// Assigned only after a successful parse, and the success is not logged.
			output = getContentInfoByTypeOutput;
		} catch (Exception e) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + e);
		}
		// Returns 0 whether or not parsing succeeded; result carries any error.
		return 0;
	}

	@Override
	protected int onError() {
		// An error reply gets no handling here and output is left unchanged.
		return 0;
	}

}

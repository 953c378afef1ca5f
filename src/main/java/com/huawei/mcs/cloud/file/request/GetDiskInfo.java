/*
 * Queries disk information from the "/richlifeApp/devapp/IUser" path and parses the XML reply into
 * a GetDiskInfoOutput. Unlike GetDisk, it sends input.pack() verbatim with no XML declaration
 * prepended. It throws IllegalInputParam when input is null. onSuccess parses the inherited
 * mcsResponse and stores the result in output. If parsing throws, it records IllegalOutputParam
 * and "parse xml error" on the inherited result.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.getdiskinfo.GetDiskInfoInput;
import com.huawei.mcs.cloud.file.data.getdiskinfo.GetDiskInfoOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * <p>Title:查询磁盘信息</p>
 * <p>Description: GetDiskInfo</p>
 *
 * @see GetDiskInfoInput
 * @see GetDiskInfoOutput
 *
 */
public class GetDiskInfo extends FileRequest {
	private static final String TAG = "GetDiskInfo";

	/**
	 * GetDiskInfoInput
	 * @see GetDiskInfoInput
	 */
	public GetDiskInfoInput input;

	/**
	 * GetDiskInfoOutput
	 * @see GetDiskInfoOutput
	 */
	public GetDiskInfoOutput output;

	/**
	 * 
	 * 构造方法
	 * 
	 * @param context
	 * @param callback
	 */
	public GetDiskInfo(Object context, McsResponse callback) {
		super(context, callback);
	}

	@Override
	protected String getRequestUrl() throws McsException {
		return "/richlifeApp/devapp/IUser";
	}

	@Override
	protected String getRequestBody() throws McsException {
		// input check
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam,
					"GetDiskInfo pack() input is null.", 0);
		}
		// Returned unchanged, so any declaration or wrapper has to come from pack().
		return input.pack();
	}

	@Override
	protected int onSuccess() {
		// parse output
		GetDiskInfoOutput getDiskInfoOutput;
		try {
			getDiskInfoOutput = new XmlParser().parseXmlString(
			        GetDiskInfoOutput.class, mcsResponse);
			// Assigned only after a successful parse.
			output = getDiskInfoOutput;
			Logger.d(TAG, "parse(),  getDiskInfoOutput=" + getDiskInfoOutput);
		} catch (Exception e) {
			// The exception is absorbed here, and the caller learns of it only through result.
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + e);
		}
		// Returns 0 whether or not parsing succeeded.
		return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}

}

package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoInput;
import com.huawei.mcs.cloud.trans.data.syncuploadtaskinfo.SyncUploadTaskInfoOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

/**
 * Request for the upload/download service; fill input before the request is built and read output
 * after it succeeds.
 */
public class SyncUploadTaskInfo extends TransRequest {

	private static final String TAG = "SyncUploadTaskInfo";

	public SyncUploadTaskInfoInput input;

	public SyncUploadTaskInfoOutput output;

	public SyncUploadTaskInfo(Object context, McsResponse listener) {
		super(context, listener);
	}

	/**
	 * @Function: Parse the data of the result after the request is successful
	 */
	@Override
	protected int onSuccess() {
		try {
			XmlParser xmlParser = new XmlParser();
			output = xmlParser.parseXmlString(SyncUploadTaskInfoOutput.class, mcsResponse);
			Logger.d(TAG, "parse(), syncUploadTaskInfoOutput = " + output);
		} catch (Exception e) {
			// A parse failure is recorded in result and not thrown, so callers must check
			// mcsError; output stays null or keeps its earlier value.
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "Parsing xml to MoveContentCatalogRes failed";
			Logger.e(TAG, "parse(), exception = " + e);
		}
		// Returns 0 even when parsing failed; the failure shows only in result.
		return 0;
	}

	/**
	 * @Function: Specific operations after the request fails
	 */
	@Override
	protected int onError() {
		return 0;
	}

	/**
	 * @Function: Package parameters required for the request
	 */
	@Override
	protected String getRequestBody() throws McsException {
		// A missing input stops the request before any body is built.
		if (input == null) {
			throw new McsException(McsError.IllegalInputParam, "syncUploadTaskInfoInput is null", 0);
		}

		return input.pack();
	}

	/**
	 * @Function: Package the operational URL required for the request
	 */
	@Override
	protected String getRequestUrl() throws McsException {
		// Shares this path with UpdateOffLineTask, so the packed body alone tells the operations
		// apart.
		return "/richlifeApp/devapp/IUploadAndDownload";
	}
}

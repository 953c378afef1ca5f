package com.huawei.mcs.cloud.trans.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.trans.TransRequest;
import com.huawei.mcs.cloud.trans.data.updateofflinetask.UpdateOffLineTaskInput;

/**
 * Sends an offline task update and reads nothing back from the reply.
 */
public class UpdateOffLineTask extends TransRequest {

	public UpdateOffLineTaskInput input;

	public UpdateOffLineTask(Object context, McsResponse listener) {
		super(context, listener);
	}

	/**
	 * @Function: Parse the data of the result after the request is successful
	 */
	@Override
	protected int onSuccess() {
		// Nothing is parsed from the reply, so success carries no output.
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
		// Fails with IllegalInputParam before any body is built when input was never set.
		if (input == null) {
			throw new McsException(McsError.IllegalInputParam, "updateOffLineTaskInput is null", 0);
		}
		return input.pack();
	}

	/**
	 * @Function: Package the operational URL required for the request
	 */
	@Override
	protected String getRequestUrl() throws McsException {
		// Same service path as SyncUploadTaskInfo; only the body differs.
		return "/richlifeApp/devapp/IUploadAndDownload";
	}
}

/*
 * Sends a packed input object to the ICatalog path and parses the XML reply into output. Callers
 * must assign input before the request body is built, because getRequestBody rejects a null input
 * with an illegal-input exception. onSuccess fills output from mcsResponse, and if that fails it
 * records an illegal-output error in result.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirInput;
import com.huawei.mcs.cloud.file.data.mgtvirdirinfo.MgtVirDirOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class MgtVirDirInfo extends FileRequest {

	private static final String TAG = "MgtVirDirInfo";

	public MgtVirDirInput input;
	public MgtVirDirOutput output;
	
	public MgtVirDirInfo(Object reqContext, McsResponse response) {
		super(reqContext, response);
	}
	
	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected int onSuccess() {
		try {
			XmlParser parser = new XmlParser();
			// If parseXmlString throws, output keeps whatever value it held before, so callers
			// should check result.mcsError rather than only testing output.
			output = parser.parseXmlString(MgtVirDirOutput.class, mcsResponse);
			Logger.d(TAG, "parse(), mgtVirDirOutput = " + output);
		} catch (Exception ex) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + ex.toString());
		}

		// Returns 0 on both paths, so a parse failure shows only through result.
		return 0;
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam,
					"MgtVirDirInfo pack() mgtVirDirInput is null.", 0);
		}

		String packedData = input.pack();

		return packedData;
	}

	@Override
	protected String getRequestUrl() throws McsException {
		return "/richlifeApp/devapp/ICatalog";
	}
}

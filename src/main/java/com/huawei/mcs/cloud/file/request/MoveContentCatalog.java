/*
 * Posts a packed input object to the ICatalog path and turns the XML reply into a response object
 * held in output. Both public fields start as null, and input must be assigned before the body is
 * built, or getRequestBody throws an illegal-input exception.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.moveContentCatalog.MoveContentCatalogInput;
import com.huawei.mcs.cloud.file.data.moveContentCatalog.MoveContentCatalogOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class MoveContentCatalog extends FileRequest {

	private static final String TAG = "MoveContentCatalog";

	public MoveContentCatalogInput input = null;
	public MoveContentCatalogOutput output = null;

	public MoveContentCatalog(Object reqContext, McsResponse response) {
		super(reqContext, response);
	}

	@Override
	protected int onSuccess() {
		try {
			XmlParser parser = new XmlParser();
			output = parser.parseXmlString(MoveContentCatalogOutput.class,
					mcsResponse);
			Logger.i(TAG, "parse() success");
		} catch (Exception ex) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "Parsing xml to MoveContentCatalogRes failed";
			Logger.e(TAG, "parse(), exception = " + ex);
		}

		return 0;
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam,
					"MoveContentCatalog pack() input is null.", 0);
		}

		// The packed string is sent as it is, with no XML declaration put in front, unlike the
		// body built by QryCtnCtlgCount.
		String packedData = input.pack();
		return packedData;
	}

	@Override
	protected String getRequestUrl() throws McsException {
		return "/richlifeApp/devapp/ICatalog";
	}
}

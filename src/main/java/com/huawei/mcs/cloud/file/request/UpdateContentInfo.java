/*
 * Posts an XML declaration plus the packed input to the IContent path and parses the XML reply
 * into output. A null input makes getRequestBody throw an illegal-input exception. A parse failure
 * is recorded in result, and output is not assigned.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.updatecontentinfo.UpdateContentInfoReq;
import com.huawei.mcs.cloud.file.data.updatecontentinfo.UpdateContentInfoRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class UpdateContentInfo extends FileRequest {

	private static final String TAG = "UpdateContentInfo";
	
	public UpdateContentInfoReq input;
	public UpdateContentInfoRes output;
	
	public UpdateContentInfo(Object reqContext, McsResponse response) {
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
			// On success nothing is logged; only a failure writes to the log.
			output = parser.parseXmlString(UpdateContentInfoRes.class, mcsResponse);
		} catch (Exception ex) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + ex);
		}

		// 0 is returned on both paths.
		return 0;
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam,
					"updateContentInfoRes is null", 0);
		}

		StringBuffer packedData = new StringBuffer();
		packedData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		packedData.append(input.pack());

		return packedData.toString();
	}

	@Override
	protected String getRequestUrl() throws McsException {
		// Uses the IContent path; the other requests here use ICatalog or ISearch paths.
		return "/richlifeApp/devapp/IContent";
	}
}

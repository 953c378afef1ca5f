/*
 * Posts an XML declaration plus the packed input to the ICatalog path and parses the reply into
 * output. input must be non-null, or getRequestBody throws an illegal-input exception. onSuccess
 * logs the parsed output; if parsing fails, it records an illegal-output error in result and
 * leaves output as it was.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.updatecatalog.UpdateCatalogInfoReq;
import com.huawei.mcs.cloud.file.data.updatecatalog.UpdateCatalogInfoRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class UpdateCatalogInfo extends FileRequest {

	private static final String TAG = "UpdateCatalogInfo";
	
	public UpdateCatalogInfoReq input;
	public UpdateCatalogInfoRes output;
	
	public UpdateCatalogInfo(Object reqContext, McsResponse response) {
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
			output = parser.parseXmlString(UpdateCatalogInfoRes.class, mcsResponse);
			Logger.d(TAG, "parse(), updateCatalogInfoOutput = " + output);
		} catch (Exception ex) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + ex);
		}

		// Returns 0 whether or not parsing succeeded.
		return 0;
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam,
					"UpdateCatalogInfoReq is null", 0);
		}

		StringBuffer packedData = new StringBuffer();
		packedData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// The packed input follows the declaration with no wrapper element.
		packedData.append(input.pack());

		return packedData.toString();
	}

	@Override
	protected String getRequestUrl() throws McsException {
		// Uses the same ICatalog path as MgtVirDirInfo, MoveContentCatalog, QryCtnCtlgCount and
		// SyncDirFileInfo.
		return "/richlifeApp/devapp/ICatalog";
	}
}

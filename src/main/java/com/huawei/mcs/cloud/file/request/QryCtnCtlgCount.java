/*
 * Builds an ICatalog request whose body is an XML declaration followed by the packed input, and
 * parses the XML reply into output. input must be set first, or getRequestBody throws an
 * illegal-input exception. When parsing fails, onSuccess writes an illegal-output error into
 * result and leaves output unchanged.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.qryctnctlgcount.QryCtnCtlgCountInput;
import com.huawei.mcs.cloud.file.data.qryctnctlgcount.QryCtnCtlgCountOutput;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class QryCtnCtlgCount extends FileRequest {

	private static final String TAG = "QryCtnCtlgCount";
	
	public QryCtnCtlgCountInput input;
	public QryCtnCtlgCountOutput output;
	
	public QryCtnCtlgCount(Object reqContext, McsResponse response) {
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
			output = parser.parseXmlString(QryCtnCtlgCountOutput.class, mcsResponse);
			Logger.d(TAG, "parse(), qryCtnCtlgCountOutput = " + output);
		} catch (Exception ex) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + ex);
		}

		// 0 is returned even after a parse failure, so result is the only failure signal.
		return 0;
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam,
					"QryCtnCtlgCount pack() qryCtnCtlgCountInput is null.", 0);
		}

		StringBuffer packedData = new StringBuffer();
		// The declaration is written before the packed input. If input.pack() returns P, the body
		// is the declaration text followed directly by P.
		packedData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		packedData.append(input.pack());

		// Logs the whole outgoing body at debug level.
		Logger.d(TAG, "input.pack, packedData = " + packedData.toString());
		return packedData.toString();
	}

	@Override
	protected String getRequestUrl() throws McsException {
		return "/richlifeApp/devapp/ICatalog";
	}
}

/*
 * Sends a search request to the saes_nd.ISearch path and parses the XML reply into output. The
 * body is an XML declaration followed by the packed input, and a null input makes getRequestBody
 * throw an illegal-input exception.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.searchctlgcntnt.SearchCtlgCntntReq;
import com.huawei.mcs.cloud.file.data.searchctlgcntnt.SearchCtlgCntntRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class SearchCtlgCntnt extends FileRequest {

	private static final String TAG = "SearchCtlgCntnt";
	
	public SearchCtlgCntntReq input;
	public SearchCtlgCntntRes output;
	
	public SearchCtlgCntnt(Object reqContext, McsResponse response) {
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
			// If parsing throws, output is not assigned and result carries an illegal-output error
			// with the text "parse xml error".
			output = parser.parseXmlString(SearchCtlgCntntRes.class, mcsResponse);
			Logger.d(TAG, "parse(), searchCtlgCntntRes = " + output);
		} catch (Exception ex) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + ex);
		}

		// Returns 0 on both paths.
		return 0;
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam,
					"SearchCtlgCntntReq is null", 0);
		}

		StringBuffer packedData = new StringBuffer();
		// The declaration comes first, and the packed input is appended after it unchanged.
		packedData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		packedData.append(input.pack());

		return packedData.toString();
	}

	@Override
	protected String getRequestUrl() throws McsException {
		return "/richlifeApp/devapp/saes_nd.ISearch";
	}
}

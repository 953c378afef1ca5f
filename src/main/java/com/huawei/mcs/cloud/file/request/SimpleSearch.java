/*
 * Sends a search request to the ISearch path and parses the XML reply into output. Unlike the
 * other requests, the body adds its own root element around the packed input. A null input makes
 * getRequestBody throw an illegal-input exception. A parse failure is recorded in result, and
 * output is left unassigned.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.simplesearch.SimpleSearchOutput;
import com.huawei.mcs.cloud.file.data.simplesearch.SimpleSearchReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class SimpleSearch extends FileRequest {
	private static final String TAG = "SimpleSearch";
	
	public SimpleSearchReq input;
	public SimpleSearchOutput output;
	
	public SimpleSearch(Object reqContext, McsResponse response) {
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
			output = parser.parseXmlString(SimpleSearchOutput.class, mcsResponse);
			Logger.d(TAG, "parse(), simpleSearchOutput = " + output);
		} catch (Exception ex) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + ex);
		}

		// 0 is returned even when parsing failed.
		return 0;
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam,
					"SimpleSearch pack() simpleSearchReq is null.", 0);
		}

		StringBuffer packedData = new StringBuffer();
		packedData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// The simpleSearch element is added here, not by input. If input.pack() returns P, the
		// body is the declaration, then "<simpleSearch>", then P, then "</simpleSearch>".
		packedData.append("<simpleSearch>");
		packedData.append(input.pack());
		packedData.append("</simpleSearch>");

		// Logs the full wrapped body at debug level.
		Logger.d(TAG, "input.pack, packedData = " + packedData.toString());
		return packedData.toString();
	}

	@Override
	protected String getRequestUrl() throws McsException {
		return "/richlifeApp/devapp/ISearch";
	}
}

/*
 * Fetches messages through the ICPMMsg endpoint. getRequestBody requires input and returns its
 * packed XML. onSuccess logs the raw mcsResponse, parses it into a private wrapper for the result
 * element, and keeps the nested CPMMsgFetchRes as output.
 */
package com.huawei.mcs.structured.cpm.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.structured.cpm.CPMMsgRequest;
import com.huawei.mcs.structured.cpm.data.fetchmsg.CPMMsgFetchReq;
import com.huawei.mcs.structured.cpm.data.fetchmsg.CPMMsgFetchRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public class CPMMsgFetch extends CPMMsgRequest{

	public static final String TAG = "FetchMsg";
	
	public CPMMsgFetchReq input;
	public CPMMsgFetchRes output;
	
	public CPMMsgFetch(Object user, McsResponse mcsResponse) {
		super(user, mcsResponse);
	}
	
	@Override
	protected String getRequestBody() throws McsException {
		// Rejects a null input with IllegalInputParam before packing.
		if (null == input){
			throw new McsException(McsError.IllegalInputParam, "FetchMsg is null", 0);
		}
		return input.pack();
	}
	
	@Override
	protected int onSuccess() {
		try {
			Logger.d(TAG, "packedString==" + mcsResponse);
			XmlParser xmlparser = new XmlParser();
			CPMMsgFetchResResult resResult = xmlparser.parseXmlString(CPMMsgFetchResResult.class, mcsResponse);
			output = resResult.cpmMsgFetchRes;
			Logger.d(TAG, "parse(), FetchMsg = " + output);
		} catch (Exception exception) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			Logger.e(TAG, "parse(), exception = " + exception);
		}
		return 0;
	}

	@Override
	protected String getRequestUrl() throws McsException {
		return "/richlifeApp/devapp/ICPMMsg";
	}
	
	@Override
	protected int onError() {
		return 0;
	}

	/**
	 * Result-root mapping in which resultCode falls back to "" and cpmMsgFetchRes to null when the
	 * reply leaves them out.
	 */
	@Root(name = "result", strict = false)
	private static class CPMMsgFetchResResult{
		@Element(name = "resultCode", required = false)
		public String resultCode = "";
		
		@Element(name = "cPMMsgFetchRes", required = false)
		public CPMMsgFetchRes cpmMsgFetchRes;
	}
}

/*
 * Starts a message fetch by posting the packed input to the ICPMMsg endpoint. input must be
 * assigned before the body is requested. onSuccess parses the inherited mcsResponse into a private
 * result wrapper and takes its CPMMsgFetchBeginRes as output, logging only the parsed object and
 * not the raw reply.
 */
package com.huawei.mcs.structured.cpm.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.structured.cpm.CPMMsgRequest;
import com.huawei.mcs.structured.cpm.data.fetchbegin.CPMMsgFetchBeginReq;
import com.huawei.mcs.structured.cpm.data.fetchbegin.CPMMsgFetchBeginRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public class CPMMsgFetchBegin extends CPMMsgRequest{

	public static final String TAG = "FetchBegin";
	
	public CPMMsgFetchBeginReq input;
	public CPMMsgFetchBeginRes output;
	
	public CPMMsgFetchBegin(Object user, McsResponse mcsResponse) {
		super(user, mcsResponse);
	}
	
	@Override
	protected String getRequestBody() throws McsException {
		// A null input stops the request with IllegalInputParam.
		if (null == input){
			throw new McsException(McsError.IllegalInputParam, "FetchBegin is null", 0);
		}
		return input.pack();
	}
	
	@Override
	protected int onSuccess() {
		try {
			XmlParser xmlparser = new XmlParser();
			CPMMsgFetchBeginResResult resResult = xmlparser.parseXmlString(CPMMsgFetchBeginResResult.class, mcsResponse);
			output = resResult.cpmMsgFetchBeginRes;
			Logger.d(TAG, "parse(), FetchBegin = " + output);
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
	 * Matches the result element; the optional cPMMsgFetchBeginRes child is null, and resultCode
	 * is "", when not sent.
	 */
	@Root(name = "result", strict = false)
	private static class CPMMsgFetchBeginResResult{
		@Element(name = "resultCode", required = false)
		public String resultCode = "";
		
		@Element(name = "cPMMsgFetchBeginRes", required = false)
		public CPMMsgFetchBeginRes cpmMsgFetchBeginRes;
	}
}

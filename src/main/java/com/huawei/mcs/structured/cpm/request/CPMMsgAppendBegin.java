/*
 * Issues the append-begin call to the ICPMMsg endpoint and captures the server's answer. The body
 * is the packed input, which must be set beforehand. onSuccess logs the raw mcsResponse, parses it
 * into a private result wrapper, and exposes the wrapped CPMMsgAppendBeginRes as output.
 */
package com.huawei.mcs.structured.cpm.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.structured.cpm.CPMMsgRequest;
import com.huawei.mcs.structured.cpm.data.appendbegin.CPMMsgAppendBeginReq;
import com.huawei.mcs.structured.cpm.data.appendbegin.CPMMsgAppendBeginRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public class CPMMsgAppendBegin extends CPMMsgRequest{
public static final String TAG = "AppendBegin";
	
	public CPMMsgAppendBeginReq input;
	public CPMMsgAppendBeginRes output;
	
	public CPMMsgAppendBegin(Object user, McsResponse mcsResponse) {
		super(user, mcsResponse);
	}
	
	@Override
	protected String getRequestBody() throws McsException {
		// Without an input there is nothing to pack, so IllegalInputParam is thrown.
		if (null == input){
			throw new McsException(McsError.IllegalInputParam, "AppendBegin is null", 0);
		}
		return input.pack();
	}
	
	@Override
	protected int onSuccess() {
		try {
			Logger.d(TAG, "packedString==" + mcsResponse);
			XmlParser xmlparser = new XmlParser();
			CPMMsgAppendBeginResResult resResult = xmlparser.parseXmlString(CPMMsgAppendBeginResResult.class, mcsResponse);
			output = resResult.cpmMsgAppendBeginRes;
			Logger.d(TAG, "parse(), AppendBegin = " + output);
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
	 * Wrapper for the result root; the cPMMsgAppendBeginRes child maps to cpmMsgAppendBeginRes and
	 * is null if missing.
	 */
	@Root(name = "result", strict = false)
	private static class CPMMsgAppendBeginResResult{
		@Element(name = "resultCode", required = false)
		public String resultCode = "";
		
		@Element(name = "cPMMsgAppendBeginRes", required = false)
		public CPMMsgAppendBeginRes cpmMsgAppendBeginRes;
	}
}

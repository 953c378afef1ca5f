/*
 * Deletes messages through the ICPMMsg endpoint. The caller sets input, a CPMMsgDelReq, whose pack
 * produces the msgDelete XML sent as the body. onSuccess parses the inherited mcsResponse into a
 * private result wrapper and stores its cPMMsgDelRes child in output.
 */
package com.huawei.mcs.structured.cpm.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.structured.cpm.CPMMsgRequest;
import com.huawei.mcs.structured.cpm.data.msgdelete.CPMMsgDelReq;
import com.huawei.mcs.structured.cpm.data.msgdelete.CPMMsgDelRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public class CPMMsgDel extends CPMMsgRequest{
public static final String TAG = "MsgDelete";
	
	public CPMMsgDelReq input;
	public CPMMsgDelRes output;
	
	public CPMMsgDel(Object user, McsResponse mcsResponse) {
		super(user, mcsResponse);
	}
	
	@Override
	protected String getRequestBody() throws McsException {
		// input is required; a null value becomes IllegalInputParam.
		if (null == input){
			throw new McsException(McsError.IllegalInputParam, "MsgDelete is null", 0);
		}
		return input.pack();
	}
	
	@Override
	protected int onSuccess() {
		try {
			Logger.d(TAG, "packedString==" + mcsResponse);
			XmlParser xmlparser = new XmlParser();
			CPMMsgDelResResult resResult = xmlparser.parseXmlString(CPMMsgDelResResult.class, mcsResponse);
			output = resResult.cpmMsgDelRes;
			Logger.d(TAG, "parse(), MsgDelete = " + output);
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
	 * Maps the result root; the nested cPMMsgDelRes yields cpmMsgDelRes, left null when the
	 * element is absent.
	 */
	@Root(name = "result", strict = false)
	private static class CPMMsgDelResResult{
		@Element(name = "resultCode", required = false)
		public String resultCode = "";
		
		@Element(name = "cPMMsgDelRes", required = false)
		public CPMMsgDelRes cpmMsgDelRes;
	}
}

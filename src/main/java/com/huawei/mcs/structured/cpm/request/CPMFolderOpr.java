/*
 * Runs a folder operation against the ICPMMsg endpoint shared by these CPM requests. input must be
 * set before the request is built, because getRequestBody packs it as the whole body. On success
 * the inherited mcsResponse is parsed into a result wrapper, and its cPMFolderOprRes child becomes
 * output.
 */
package com.huawei.mcs.structured.cpm.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.structured.cpm.CPMMsgRequest;
import com.huawei.mcs.structured.cpm.data.folder.CPMFolderOprReq;
import com.huawei.mcs.structured.cpm.data.folder.CPMFolderOprRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public class CPMFolderOpr extends CPMMsgRequest{
	public static final String TAG = "FolderOpr";
	
	public CPMFolderOprReq input;
	public CPMFolderOprRes output;
	
	public CPMFolderOpr(Object user, McsResponse mcsResponse) {
		super(user, mcsResponse);
	}
	
	@Override
	protected String getRequestBody() throws McsException {
		// A null input fails early with IllegalInputParam.
		if (null == input){
			throw new McsException(McsError.IllegalInputParam, "FolderOpr is null", 0);
		}
		return input.pack();
	}
	
	@Override
	protected int onSuccess() {
		try {
			Logger.d(TAG, "packedString==" + mcsResponse);
			XmlParser xmlparser = new XmlParser();
			CPMFolderOprResResult resResult = xmlparser.parseXmlString(CPMFolderOprResResult.class, mcsResponse);
			output = resResult.cPMFolderOprRes;
			Logger.d(TAG, "parse(), FolderOpr = " + output);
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
	 * Matches the result element; resultCode defaults to "" and cPMFolderOprRes to null when the
	 * reply omits them.
	 */
	@Root(name = "result", strict = false)
	private static class CPMFolderOprResResult{
		@Element(name = "resultCode", required = false)
		public String resultCode = "";
		
		@Element(name = "cPMFolderOprRes", required = false)
		public CPMFolderOprRes cPMFolderOprRes;
	}
}

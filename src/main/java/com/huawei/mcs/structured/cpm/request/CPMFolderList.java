/*
 * Sends a folder-list call to the shared ICPMMsg endpoint and reads back its reply. The caller
 * fills input first; getRequestBody packs it into the request body. onSuccess then parses the
 * inherited mcsResponse into a private result wrapper and copies its nested CPMFolderListRes into
 * output.
 */
package com.huawei.mcs.structured.cpm.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.structured.cpm.CPMMsgRequest;
import com.huawei.mcs.structured.cpm.data.folder.CPMFolderListReq;
import com.huawei.mcs.structured.cpm.data.folder.CPMFolderListRes;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

public class CPMFolderList extends CPMMsgRequest{
	public static final String TAG = "FolderOpr";
	
	public CPMFolderListReq input;
	public CPMFolderListRes output;
	
	public CPMFolderList(Object user, McsResponse mcsResponse) {
		super(user, mcsResponse);
	}
	
	@Override
	protected String getRequestBody() throws McsException {
		// A missing input is reported as IllegalInputParam before anything is packed.
		if (null == input){
			throw new McsException(McsError.IllegalInputParam, "FolderList is null", 0);
		}
		return input.pack();
	}
	
	@Override
	protected int onSuccess() {
		try {
			Logger.d(TAG, "packedString==" + mcsResponse);
			XmlParser xmlparser = new XmlParser();
			CPMFolderListResResult resResult = xmlparser.parseXmlString(CPMFolderListResResult.class, mcsResponse);
			output = resResult.cpmFolderListRes;
			Logger.d(TAG, "parse(), FolderList = " + output);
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
	 * Maps the result root; when absent, resultCode stays the empty string and cpmFolderListRes
	 * stays null.
	 */
	@Root(name = "result", strict = false)
	private static class CPMFolderListResResult{
		@Element(name = "resultCode", required = false)
		public String resultCode = "";
		
		@Element(name = "cPMFolderListRes", required = false)
		public CPMFolderListRes cpmFolderListRes;
	}
}

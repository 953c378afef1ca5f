/*
 * Posts the packed input to the ICatalog path with an XML declaration in front. The reply is
 * parsed by the output object itself rather than through XmlParser. A null input makes
 * getRequestBody throw an illegal-input exception.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoOutput;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoReq;
import com.huawei.tep.utils.Logger;

import java.io.ByteArrayInputStream;

public class SyncDirFileInfo extends FileRequest {

	private static final String TAG = "SyncDirFileInfo";
	
	public SyncDirFileInfoReq input;
	public SyncDirFileInfoOutput output;

	public SyncDirFileInfo(Object reqContext, McsResponse response) {
		super(reqContext, response);
	}

	@Override
	protected int onError() {
		return 0;
	}

	@Override
	protected int onSuccess() {
		try {
			// output is created before parsing starts, so after a failure it is a new, possibly
			// partly filled object rather than null or its earlier value.
			output = new SyncDirFileInfoOutput();
			// The response text is turned into bytes and read back as a stream by
			// SyncDirFileInfoOutput.parseXml.
			output.parseXml(new ByteArrayInputStream(mcsResponse.getBytes()));
		} catch (Exception ex) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "parse xml error";
			// The exception is passed to the logger as its own argument, not joined into the
			// message.
			Logger.e(TAG, "parse(), exception" ,ex);
		}

		return 0;
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam,
					"syncDirFileInfoReq is null", 0);
		}

		StringBuffer packedData = new StringBuffer();
		packedData.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// If input.pack() returns P, the body is the declaration followed by P.
		packedData.append(input.pack());

		Logger.d(TAG, "parse(), syncDirFileInfoReq = " + packedData.toString());
		return packedData.toString();
	}

	@Override
	protected String getRequestUrl() throws McsException {
		return "/richlifeApp/devapp/ICatalog";
	}
}

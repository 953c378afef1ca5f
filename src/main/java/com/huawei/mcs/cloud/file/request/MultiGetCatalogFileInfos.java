/*
 * Posts the packed request object to the saes_nd.ICatalog path, not the plain ICatalog path that
 * MgtVirDirInfo and MoveContentCatalog use, and parses the XML reply into output. getRequestBody
 * needs a non-null input and throws an illegal-input exception otherwise.
 */
package com.huawei.mcs.cloud.file.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.cloud.file.FileRequest;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosOutput;
import com.huawei.mcs.cloud.file.data.multiGetCatalogFileInfos.MultiGetCatalogInfosReq;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.utils.Logger;

public class MultiGetCatalogFileInfos extends FileRequest {

	private static final String TAG = "MultiGetCatalogFileInfos";
	
	public MultiGetCatalogInfosReq input;
	public MultiGetCatalogInfosOutput output;
	
	public MultiGetCatalogFileInfos(Object reqContext, McsResponse response) {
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
			// A failed parse leaves output unassigned and is reported only through result.mcsError
			// and result.mcsDesc.
			output = parser.parseXmlString(MultiGetCatalogInfosOutput.class,
					mcsResponse);
			Logger.d(TAG, "MultiGetCatalogFileInfos parse() output " + output);
		} catch (Exception ex) {
			result.mcsError = McsError.IllegalOutputParam;
			result.mcsDesc = "Parsing xml to MultiGetCatalogInfosRes failed";
			Logger.e(TAG, "parse(), exception = " + ex);
		}
		// Returns 0 whether or not parsing worked.
		return 0;
	}

	@Override
	protected String getRequestBody() throws McsException {
		if (null == input) {
			throw new McsException(McsError.IllegalInputParam,
					"multiGetCatalogInfosReq is null", 0);
		}
		// The body is exactly what input.pack() returns, with no XML declaration added.
		String packedData = input.pack();
		return packedData;
	}

	@Override
	protected String getRequestUrl() throws McsException {
		return "/richlifeApp/devapp/saes_nd.ICatalog";
	}

}

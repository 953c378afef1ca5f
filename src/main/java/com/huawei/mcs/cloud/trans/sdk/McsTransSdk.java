/*
 * Serves the transfer API by turning each download, thumbnail, upload or URL-download call into
 * its own operation object, passing the caller's context, listener, paths and mode through
 * unchanged. The class holds no fields, so calls share no state and each returns a fresh operation
 * that the caller then handles.
 */
package com.huawei.mcs.cloud.trans.sdk;

import com.huawei.mcs.api.file.McsFileNode;
import com.huawei.mcs.api.trans.McsTransApi;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.trans.operation.GetFile;
import com.huawei.mcs.cloud.trans.operation.GetFileFromURL;
import com.huawei.mcs.cloud.trans.operation.GetThumb;
import com.huawei.mcs.cloud.trans.operation.PutFile;

/**
 * transfer module sdk
 * 
 */
public class McsTransSdk implements McsTransApi {
	
	@Override
	public McsBaseOperation getFile(Object context, McsTransListener listener, String srcPath,
			String dstPath, McsTransNode.Oper op) {
		return new GetFile(context, listener, srcPath, dstPath, op);
	}
	
	@Override
	public McsBaseOperation getThumb(Object context,
			McsTransListener listener, String srcPath, String dstPath,
			McsTransNode.Oper op, McsFileNode.ThumbType thumbType) {
		// Only the thumbnail type is added; the other arguments match those of getFile.
		return new GetThumb(context, listener, srcPath, dstPath, op,thumbType);
	}
	@Override
	public McsBaseOperation putFile(Object context, McsTransListener listener,
			String srcPath, String dstPath, McsTransNode.Oper op) {
		return new PutFile(context, listener, srcPath, dstPath, op);
	}
	
	@Override
	public McsBaseOperation getFileFromURL(Object context,
			McsTransListener listener, String srcURL, String dstPath, McsTransNode.Oper op) {
		// The source is a URL rather than a cloud path, so it goes to a separate operation class.
		return new GetFileFromURL(context, listener, srcURL, dstPath, op);
	}
	
	
	
}

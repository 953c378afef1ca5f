package com.huawei.mcs.api.trans;

import com.huawei.mcs.api.base.McsOperation;
import com.huawei.mcs.api.file.McsFileNode;

/**
 * <p>McsTransApi class.</p>
 *
 */
public interface McsTransApi {
	/**
	 * put local file to remote
	 */
	McsOperation putFile(Object context, McsTransListener listener, String localFile, String remote, McsTransNode.Oper flag);
	
	/**
	 * get file from url
	 */
	McsOperation getFileFromURL(Object context, McsTransListener listener, String fileURL, String localFile, McsTransNode.Oper flag);
	
	/**
	 * get file from remote
	 */
	McsOperation getFile(Object context, McsTransListener listener, String remoteFile, String localFile, McsTransNode.Oper flag);
	
	/**
	 * get thumbnail from remote
	 */
	McsOperation getThumb(Object context, McsTransListener listener, String remoteFile, String localFile, McsTransNode.Oper flag, McsFileNode.ThumbType type);
}

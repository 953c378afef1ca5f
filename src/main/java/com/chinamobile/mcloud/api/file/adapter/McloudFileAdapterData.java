/*
 * Converts file nodes between the Mcloud and Mcs forms by copying fields one at a time. fileNode
 * builds an McsFileNode from a McloudFileNode. The two fileNodes overloads convert whole arrays
 * element by element, using the McloudFileNode constructor in one direction and fileNode in the
 * other.
 */
package com.chinamobile.mcloud.api.file.adapter;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.huawei.mcs.api.file.McsFileNode;

public class McloudFileAdapterData {
	
	/**
	 * Returns null for null input. Otherwise it builds a fresh node in which the strings and the
	 * fields map are shared references, and type and shareType are converted through
	 * McloudFileAdapterEnum.
	 */
	public static McsFileNode fileNode(McloudFileNode mcloudFileNode) {
		if(null == mcloudFileNode)
			return null;
		
		McsFileNode mcsFileNode = new McsFileNode();
		
		mcsFileNode.bigThumbURL = mcloudFileNode.bigThumbURL;
		mcsFileNode.createTime = mcloudFileNode.createTime;
		mcsFileNode.digest = mcloudFileNode.digest;
		mcsFileNode.dirLevel = mcloudFileNode.dirLevel;
		mcsFileNode.eTag =  mcloudFileNode.eTag;
		mcsFileNode.fields = mcloudFileNode.fields;
		mcsFileNode.fullPathInID = mcloudFileNode.fullPathInID;
		mcsFileNode.id = mcloudFileNode.id;
		mcsFileNode.isFile = mcloudFileNode.isFile;
		mcsFileNode.isFixed = mcloudFileNode.isFixed;
		mcsFileNode.isNeedUpdate = mcloudFileNode.isNeedUpdate;
		mcsFileNode.isNeedUpload = mcloudFileNode.isNeedUpload;
		mcsFileNode.isShared = mcloudFileNode.isShared;
		mcsFileNode.isSuccess = mcloudFileNode.isSuccess;
		mcsFileNode.localBigThumbPath = mcloudFileNode.localBigThumbPath;
		mcsFileNode.localPath = mcloudFileNode.localPath;
		mcsFileNode.localThumbPath = mcloudFileNode.localThumbPath;
		mcsFileNode.name = mcloudFileNode.name;
		mcsFileNode.oldName = mcloudFileNode.oldName;
		mcsFileNode.oldRemotePath = mcloudFileNode.oldRemotePath;
		mcsFileNode.parentID = mcloudFileNode.parentID;
		mcsFileNode.parentPath = mcloudFileNode.parentPath;
		mcsFileNode.remotePath = mcloudFileNode.remotePath;
		mcsFileNode.shareParentID = mcloudFileNode.shareParentID;
		mcsFileNode.shareType = McloudFileAdapterEnum.fileShareType(mcloudFileNode.shareType);
		mcsFileNode.size = mcloudFileNode.size;
		mcsFileNode.suffix = mcloudFileNode.suffix;
		mcsFileNode.thumbnailURL = mcloudFileNode.thumbnailURL;
		mcsFileNode.type = McloudFileAdapterEnum.fileType(mcloudFileNode.type);
		mcsFileNode.updateTime = mcloudFileNode.updateTime;
		mcsFileNode.uploadSize = mcloudFileNode.uploadSize;
		mcsFileNode.version = mcloudFileNode.version;
		
		return mcsFileNode;
	}
	
	public static McloudFileNode[] fileNodes(McsFileNode[] mcsFileNodes) {
		if(null == mcsFileNodes)
			return null;
		
		final int count = mcsFileNodes.length;
		// An empty array gives null rather than an empty array, so a listener sees null nodes both
		// when there are no results and when no array was supplied.
		if(count <= 0)
			return null;
		
		McloudFileNode[] mcloudFileNodes = new McloudFileNode[count];
		for(int i = 0; i < count; ++i) {
			// A null element becomes an empty McloudFileNode with default fields instead of null,
			// because the constructor accepts null.
			mcloudFileNodes[i] = new McloudFileNode(mcsFileNodes[i]);
		}
		
		return mcloudFileNodes;
	}
	
	public static McsFileNode[] fileNodes(McloudFileNode[] mcloudFileNodes) {
		if(null == mcloudFileNodes)
			return null;
		
		final int count = mcloudFileNodes.length;
		if(count <= 0)
			return null;
		
		McsFileNode[] mcsFileNodes = new McsFileNode[count];
		for(int i = 0; i < count; ++i) {
			// In this direction a null element stays null, because fileNode returns null for it,
			// unlike the opposite overload.
			mcsFileNodes[i] = fileNode(mcloudFileNodes[i]);
		}
		
		return mcsFileNodes;
	}
	
}

/*
 * Plain data holder for one remote file or folder, with public mutable fields for identity, paths,
 * sizes, times, thumbnails and share state, plus nested enums used as request options. The
 * constructor copies every field from an McsFileNode, converting type and shareType through
 * McloudFileAdapterEnum, and McloudFileAdapterData.fileNode performs the reverse copy. Both
 * directions must be updated together when a field is added, or values will be lost on one side of
 * the round trip.
 */
package com.chinamobile.mcloud.api.file;

import com.chinamobile.mcloud.api.file.adapter.McloudFileAdapterEnum;
import com.huawei.mcs.api.file.McsFileNode;

import java.util.Map;

public class McloudFileNode {

    public enum Oper {
        create, download, overwrite
    }

    public enum ThumbType {
        bigThumb, middleThumb, smallThumb,
    }

    public enum Type {
        /**
         * searchByName and searchByExt are passed as the nodeType of McloudFileSdk.search,
         * alongside the ordinary media categories.
         */
        photo, audio, video, document, application, all, searchByName, searchByExt,
    }

    public enum Order {
        name, name_revers, createdate, createdate_revers, updatedate, updatedate_revers,
    }

    public enum SyncType {
        noSync, autoSync, forceSync;
    }

    public enum ShareType {
        outlink, p2pshare, both;
    }

    public boolean isFile;
    public boolean isShared;
    public boolean isFixed;
    public boolean isNeedUpdate;
    public boolean isNeedUpload;
    public boolean isSuccess;
    public long uploadSize;
    public int dirLevel;
    public String id;
    public String remotePath;
    public Type type;
    public String name;
    public String suffix;
    public long size;
    public String createTime;
    public String updateTime;
    public String thumbnailURL;
    public String localThumbPath;
    public String bigThumbURL;
    public String localBigThumbPath;
    public String digest;

    public Map<String, String> fields;

    public String oldRemotePath;
    public String localPath;
    public String parentID;
    public long version;
    public String oldName;

    public String fullPathInID;
    public String parentPath;

    public String shareParentID;
    public ShareType shareType;

    public long eTag;
    
    /**
     * A null argument is accepted and leaves every field at its Java default (false, 0 or null),
     * so callers get an empty node instead of an exception.
     */
    public McloudFileNode(McsFileNode mcsFileNode) {
	    	if	(mcsFileNode == null) {
	    	
	        } else {
	        	this.isFile = mcsFileNode.isFile;
	        	this.isShared = mcsFileNode.isShared;
	        	this.isFixed = mcsFileNode.isFixed;
	        	this.isNeedUpdate = mcsFileNode.isNeedUpdate;
	        	this.isNeedUpload = mcsFileNode.isNeedUpload;
	        	this.isSuccess = mcsFileNode.isSuccess;
	        	this.uploadSize = mcsFileNode.uploadSize;
	        	// A null source type stays null here, while an Mcs constant with no listed match
	        	// would become Type.all.
	        	this.type =  McloudFileAdapterEnum.fileType(mcsFileNode.type);
	        	this.dirLevel = mcsFileNode.dirLevel;
	        	this.eTag = mcsFileNode.eTag;
	        	this.name = mcsFileNode.name;
	        	this.suffix = mcsFileNode.suffix;
	        	this.createTime = mcsFileNode.createTime;
	        	this.updateTime = mcsFileNode.updateTime;
	        	this.size = mcsFileNode.size;
	        	this.digest = mcsFileNode.digest;
	        	this.remotePath = mcsFileNode.remotePath;
	        	this.oldName = mcsFileNode.oldName;
	        	this.oldRemotePath = mcsFileNode.oldRemotePath;
	        	this.localPath = mcsFileNode.localPath;
	        	this.parentPath = mcsFileNode.parentPath;
	        	this.thumbnailURL = mcsFileNode.thumbnailURL;
	        	this.localThumbPath = mcsFileNode.localThumbPath;
	        	this.bigThumbURL = mcsFileNode.bigThumbURL;
	        	this.localBigThumbPath = mcsFileNode.localBigThumbPath;
	        	this.version = mcsFileNode.version;
	        	this.id = mcsFileNode.id;
	        	this.parentID = mcsFileNode.parentID;
	        	this.fullPathInID = mcsFileNode.fullPathInID;
	        	this.shareParentID = mcsFileNode.shareParentID;
	        	// The map reference itself is stored, so both nodes share one map and a change
	        	// made through either one is visible through the other.
	        	this.fields = mcsFileNode.fields;
	        	this.shareType = McloudFileAdapterEnum.fileShareType(mcsFileNode.shareType);	        	
	        }
    }
    
    @Override
    public String toString() {
        // Only type, name and id are printed, so two nodes that differ in path or size can produce
        // the same text.
        return "FileNode [type=" + type + ", name=" + name + ", id=" + id + "]";
    }
}

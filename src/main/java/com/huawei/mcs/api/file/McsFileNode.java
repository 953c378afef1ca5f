package com.huawei.mcs.api.file;

import java.util.Map;

/**
 * 
 * MCS file node information, convert file node information to a struct, that
 * used as the return information of interface in MCS framework
 * 
 * 
 */
public class McsFileNode {
    /**
     * Search and listing categories; searchByName and searchByExt pick how a search keyword is
     * matched.
     */
    public enum Type {
        photo, audio, video, document, application, all, searchByName, searchByExt
    }

    public enum SyncType {
        noSync, autoSync, forceSync
    }

    /**
     * Every sort key has a _revers twin for the descending order.
     */
    public enum Order {
        name, name_revers, createdate, createdate_revers, updatedate, updatedate_revers, phototime, phototime_revers
    }
    
    public enum Oper {
        create, download, overwrite
    }
    
    public enum ShareType {
        outlink, p2pshare, both
    }

    public enum ThumbType {
        bigThumb, middleThumb, smallThumb
    }

    /**
     * When true, oldRemotePath holds the path that remotePath replaces.
     */
    public boolean isNeedUpdate;

	public boolean isFile;
	/**
	 * the type(document, video, photo)
	 * 
	 * @see Type maybe null
	 */
	public Type type;
	/**
	 * whitch CDN server will keep your file in
	 */
	public String thumbnailURL;
	/**
	 * if file is photo maybe send a big thumb
	 */
	public String bigThumbURL;
	/**
	 * the name of file or folder
	 */
	public String name;
	/**
	 * the old name of file or folder,used to rename file
	 */
	public String oldName;
	/**
	 * if file is photo maybe send a big thumb
	 */
	public String localBigThumbPath;
	/**
	 * the size of file
	 */
	public long size;
	/**
	 * the upload size of file, the node return from server will not assignd it
	 */
	public long uploadSize;
	/**
	 * the full path of file keeping in Server Cloud,it is not the local path
	 */
	public String remotePath;
	
	/**
	 * if file is isNeedUpdate = true, need update old remotePath to new remotePath
	 */
	public String oldRemotePath;
	/**
	 * the full path of file keeping in local,it is not Server Cloud path
	 */
	public String localPath;
	/**
	 * suffix
	 */
	public String suffix;
	
	/**
	 * Path of the folder that holds this node.
	 */
	public String parentPath;
	/**
	 * 用于标识节点的唯一ID
	 */
	public String id;

	
	/**
	 * 创建时的ID
	 */
	public String fullPathInID;
	/**
	 * 父亲ID
	 */
	public String parentID;
	/**
	 * 缩略图路径, path keeping in local
	 */
	public String localThumbPath;
	/**
	 * eTag
	 */
	public long eTag;
	
	 /**
     * 最后修改截止点
     */
    public long version;
    
    /**
     * 创建时间
     */
    public String createTime;
    
    /**
     * 修改时间
     */
    public String updateTime;
    /**
     * 校验和使用MD5，16进制小写
     */
    public String digest;

	/**
	 * Share related state of the node.
	 */
	public String shareParentID;
	
	public boolean isShared;
	
	public ShareType shareType;
	
	public boolean isFixed;
	
	public int dirLevel;
	
    public boolean isSuccess;
    /*local relate command*/
    public boolean isNeedUpload;
    /**
     * ex field, used to extension and cache some information
     */
    public Map<String, String> fields;
    
	/**
	 * Shows only type, name and id, so two nodes that differ in other fields print the same.
	 */
	@Override
	public String toString() {
		return "FileNode [type=" + type + ", name=" + name + ", id=" + id + "]";
	}
}

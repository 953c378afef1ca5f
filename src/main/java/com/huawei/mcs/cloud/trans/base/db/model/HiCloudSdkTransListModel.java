/*
 * Flat record of one transfer and its file details, kept as public mutable fields; TransBeanUtil
 * fills it from a transfer node and builds a node back from it.
 */
package com.huawei.mcs.cloud.trans.base.db.model;

public class HiCloudSdkTransListModel
{
    public String localPath;
    
    public int type;
    
    public int mode;
    
    public String param;
    
    public long queneOrder;
    
    /**
     * Status code from convertTransState2Int: 0 waitting, 1 paused, 2 running, 4 failed, and any
     * other value reads back as succeed.
     */
    public int state;
    
    public String transID;
    
    public String remoteURL;
    
    public String taskID;
    
    public String batchID;
    
    public long transSize;
    
    public String contentID;
    
    public String contentName;
    
    public String contentSuffix;
    
    public long size;
    
    public String digest;
    
    /**
     * Decimal text of a numeric tag; when converted back it must be null or parse as a long.
     */
    public String etag;
    
    public String fileVersion;
    
    public String localThumbPath;
    
    public String shareParentID;
    
    public String parentCatalogID;
    
    public String remotePath;
    
    public String urlExpireTime;
    
    public String createTime;
    
    public String pauseTime;
    
    public String resumeTime;
    
    public String finishTime;
    
    public String clearTime;
    
    public String fullPathInID;
}

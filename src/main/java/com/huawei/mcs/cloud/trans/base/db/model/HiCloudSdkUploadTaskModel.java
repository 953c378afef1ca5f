/*
 * Holds sixteen public, mutable fields for an upload task with no methods, so unset fields stay
 * null or zero; etag and fileVersion are stored as text rather than numbers.
 */
package com.huawei.mcs.cloud.trans.base.db.model;

public class HiCloudSdkUploadTaskModel
{
    public String taskID;
    
    public int type;
    
    public int state;
    
    public String localPath;
    
    public String remoteURL;
    
    public String contentID;
    
    public String contentName;
    
    public String contentSuffix;
    
    public long size;
    
    public String digest;
    
    public String etag;
    
    public String fileVersion;
    
    public String parentCatalogID;
    
    public String remotePath;
    
    public String createTime;
    
    public String clearTime;
    
}

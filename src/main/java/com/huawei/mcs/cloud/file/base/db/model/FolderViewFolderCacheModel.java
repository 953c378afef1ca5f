package com.huawei.mcs.cloud.file.base.db.model;

/**
 * A cached cloud folder, one row of HiCloudSdkFolderCache.
 */
public class FolderViewFolderCacheModel {
    public String catalogID;

    public String parentCatalogID;

    public int sysFlag;

    public String catalogName;

    public String catalogSort;

    public int catalogType;

    public String updateTime;

    public String createTime;

    public int catalogLevel;

    public String dirEtag;

    public String syncToken;

    public String localUpdateTime;

    public String dirEtagOld;

    public String remoteFullpath;
}

package com.huawei.mcs.cloud.file.base.db.model;

/**
 * A cached cloud file, one row of HiCloudSdkFileCache.
 */
public class FolderViewFileCacheModel {
    public String contentID;

    public String parentCatalogID;

    public String contentName;

    public String contentSort;

    public long contentSize;

    /** 1 picture, 2 audio, 3 video, other values document. */
    public int contentType;

    public String thumbnailURL;

    public String bigthumbnailURL;

    public String updateTime;

    public String uploadTime;

    public String digest;

    public String fileEtag;

    public String fileVersion;

    public String remoteFullpath;
}

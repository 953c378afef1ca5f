/*
 * Names the file cache table and its columns, and holds the SQL that creates the table and two
 * indexes on it. The column constants are concatenated into CREATE_TABLE_STR. The index statements
 * spell the table and column names literally, so renaming a constant changes only the table
 * statement, and the index text must be edited to match.
 */
package com.huawei.mcs.base.database.info;

public class FolderViewFileCacheTableInfo {
    /**
     * 名称：HiCloudSdkFileCache
     */
    public static final String FOLDER_VIEW_FILE_CACHE_TABLE = "HiCloudSdkFileCache";

    // table列的定义
    public static final String ID = "_id";
    /**
     * contentID and parentCatalogID each get an index below, so lookups by file or by parent
     * catalog can use it.
     */
    public static final String CONTENT_ID = "contentID";
    public static final String PARENT_CATALOG_ID = "parentCatalogID";
    public static final String CONTENT_NAME = "contentName";
    public static final String CONTENT_SIZE = "contentSize";
    public static final String CONTENT_TYPE = "contentType";
    public static final String THUMBNAIL_URL = "thumbnailURL";
    public static final String UPDATE_TIME = "updateTime";
    public static final String DIGEST = "digest";
    public static final String FILE_ETAG = "fileEtag";
    public static final String FILE_VERSION = "fileVersion";
    public static final String UPLOAD_TIME = "uploadTime";
    public static final String CONTENT_SORT = "contentSort";
    public static final String REMOTE_FULLPATH = "remoteFullpath";

    // 预占字段
    public static final String RESERVER1 = "Reserver1";
    public static final String RESERVER2 = "Reserver2";
    public static final String RESERVER3 = "Reserver3";
    public static final String RESERVER4 = "Reserver4";
    public static final String RESERVER5 = "Reserver5";
    public static final String RESERVER6 = "Reserver6";
    public static final String RESERVER7 = "Reserver7";
    public static final String RESERVER8 = "Reserver8";
    public static final String RESERVER9 = "Reserver9";

    // table创建SQL语句
    public static final StringBuffer CREATE_TABLE_STR = new StringBuffer().append("create table ").append(FOLDER_VIEW_FILE_CACHE_TABLE)
            .append("(").append(ID).append(" INTEGER primary key autoincrement,").append(CONTENT_ID).append(" text,")
            .append(PARENT_CATALOG_ID).append(" text,").append(CONTENT_NAME).append(" text,").append(CONTENT_SORT).append(" text,")
            .append(CONTENT_SIZE).append(" integer,").append(CONTENT_TYPE).append(" integer,").append(THUMBNAIL_URL).append(" text,")
            .append(UPDATE_TIME).append(" text,").append(UPLOAD_TIME).append(" text,").append(DIGEST).append(" text,")
            .append(FILE_ETAG).append(" text,").append(FILE_VERSION).append(" text,").append(REMOTE_FULLPATH).append(" text")
            .append(")");

    /**
     * Plain CREATE INDEX without IF NOT EXISTS, so running it on a database that already has this
     * index fails.
     */
    public static final String CREATE_FILE_CONTENTID_INDEX = "CREATE INDEX idx_file_contentid ON HiCloudSdkFileCache (contentID)";
    public static final String CREATE_FILE_PARENTID_INDEX = "CREATE INDEX idx_file_parentcatalogid ON HiCloudSdkFileCache (parentCatalogID)";
}

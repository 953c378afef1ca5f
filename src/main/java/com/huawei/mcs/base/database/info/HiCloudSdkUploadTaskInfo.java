/*
 * Names the upload task table and its columns, and builds the SQL that creates it, with one row
 * per task keyed by an autoincrement _id.
 */
package com.huawei.mcs.base.database.info;

public class HiCloudSdkUploadTaskInfo {
    public final static String SDK_HICLOUD_TRANSLIST_TABLE = "HiCloudSdkUploadTask";
    public final static String ID = "_id";
    public final static String TYPE = "type";
    public final static String REMOTE_PATH = "remotePath";
    public final static String REMOTE_URL = "remoteUrl";
    public final static String LOCAL_PATH = "localPath";
    public final static String CONTENT_ID = "contentID";
    public final static String PARENT_CATALOGID = "parentCatalogID";
    /**
     * taskID is a text column separate from the integer _id key. The table declares no uniqueness
     * on it, so duplicate task IDs are accepted.
     */
    public final static String TASK_ID = "taskID";
    public final static String CONTENT_NAME = "contentName";
    public final static String CONTENT_SUFFIX = "contentSuffix";
    public final static String SIZE = "size";
    public final static String ETAG = "etag";
    public final static String FILE_VERSION = "fileVersion";
    public final static String DIGEST = "digest";
    public final static String CREATE_TIME = "createTime";
    public final static String CLEAR_TIME = "clearTime";
    public final static String STATE = "state";

    /**
     * type, size and state are the only integer columns besides _id. Every other column, including
     * createTime and clearTime, is text, so SQL comparisons on those times compare strings. The
     * statement has no IF NOT EXISTS and fails if the table already exists.
     */
    public final static StringBuffer CREATE_TABLE_STR = new StringBuffer()
            .append("create table ").append(SDK_HICLOUD_TRANSLIST_TABLE)
            .append("(").append(ID).append(" INTEGER primary key autoincrement,")
            .append(TYPE).append(" integer,")
            .append(REMOTE_PATH).append(" text,")
            .append(REMOTE_URL).append(" text,")
            .append(LOCAL_PATH).append(" text,")
            .append(CONTENT_ID).append(" text,")
            .append(PARENT_CATALOGID).append(" text,")
            .append(TASK_ID).append(" text,")
            .append(CONTENT_NAME).append(" text,")
            .append(CONTENT_SUFFIX).append(" text,")
            .append(SIZE).append(" integer,")
            .append(ETAG).append(" text,")
            .append(FILE_VERSION).append(" text,")
            .append(DIGEST).append(" text,")
            .append(CREATE_TIME).append(" text,")
            .append(CLEAR_TIME).append(" text,")
            .append(STATE).append(" integer")
            .append(")");

}

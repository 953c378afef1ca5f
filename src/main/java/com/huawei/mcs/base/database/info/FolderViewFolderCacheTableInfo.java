/*
 * Defines the folder cache table, the SQL that creates it, seven insert statements that seed a
 * fixed folder tree, and two indexes. Each seed row links catalogID to parentCatalogID using
 * CatalogConstant IDs. root sits under MY_ROOT_CATALOG_ID, Mobile Folder and Mobile Album sit
 * under root, and Photo, Video, Music and Document sit under Mobile Folder. All seeds fill the
 * same nine columns with the same fixed values except ID, parent, name and path, and
 * remoteFullpath spells the same nesting as the parent links.
 */
package com.huawei.mcs.base.database.info;

public class FolderViewFolderCacheTableInfo {

    /**
     * 名称：HiCloudSdkFolderCache
     */
    public static final String FOLDER_VIEW_FOLDER_CACHE_TABLE = "HiCloudSdkFolderCache";

    // table列的定义
    public static final String ID = "_id";
    /**
     * catalogID is the row's own catalog, and parentCatalogID points at another row's catalogID;
     * the tree is held only by these values, as the table declares no foreign key.
     */
    public static final String CATALOG_ID = "catalogID";
    public static final String PARENT_CATALOG_ID = "parentCatalogID";
    public static final String SYSFLAG = "sysFlag";
    public static final String CATALOG_NAME = "catalogName";
    public static final String CATALOG_SORT = "catalogSort";
    public static final String CATALOG_TYPE = "catalogType";
    public static final String CATALOG_LEVEL = "catalogLevel";
    public static final String UPDATE_TIME = "updateTime";
    public static final String CREATE_TIME = "createTime";
    public static final String SYNC_TOKEN = "syncToken";
    public static final String LOCAL_UPDATE_TIME = "localUpdateTime";
    public static final String DIR_ETAG_OLD = "dirEtagOld";
    public static final String DIR_ETAG = "dirEtag";
    public static final String REMOTE_FULLPATH = "remoteFullpath";

    // table创建SQL语句
    public static final StringBuffer CREATE_TABLE_STR = new StringBuffer().append("create table ").append(FOLDER_VIEW_FOLDER_CACHE_TABLE)
            .append("(").append(ID).append(" INTEGER primary key autoincrement,").append(CATALOG_ID).append(" text,")
            .append(PARENT_CATALOG_ID).append(" text,")
            .append(SYSFLAG).append(" integer,").append(CATALOG_NAME).append(" text,").append(CATALOG_SORT).append(" text,")
            .append(CATALOG_TYPE).append(" integer,").append(UPDATE_TIME).append(" text,").append(CREATE_TIME).append(" text,")
            .append(CATALOG_LEVEL).append(" integer,").append(DIR_ETAG).append(" text,").append(SYNC_TOKEN).append(" text,")
            .append(LOCAL_UPDATE_TIME).append(" text,").append(DIR_ETAG_OLD).append(" text,").append(REMOTE_FULLPATH).append(" text")
            .append(")");

    // 插入根目录节点
    public static final StringBuffer INSERT_ROOT_STR = new StringBuffer().append("insert into ")
            .append(FOLDER_VIEW_FOLDER_CACHE_TABLE).append(" ( ").append(CATALOG_ID).append(", ").append(PARENT_CATALOG_ID)
            .append(", ").append(SYSFLAG).append(", ").append(CATALOG_NAME).append(", ").append(LOCAL_UPDATE_TIME)
            .append(", ").append(DIR_ETAG).append(", ").append(DIR_ETAG_OLD).append(", ").append(SYNC_TOKEN).append(", ")
            .append(REMOTE_FULLPATH).append(")")
            .append(" VALUES (").append("\"").append(CatalogConstant.MY_CATALOG_ID).append("\"").append(",")
            .append("\"").append(CatalogConstant.MY_ROOT_CATALOG_ID).append("\"").append(", 1, \"root\", 0, 0, -1, 0 ,\"/root/\")");

    /**
     * Mobile Folder row, with parent MY_CATALOG_ID and path /root/Mobile Folder/. Its catalogID is
     * the parent of the Photo, Video, Music and Document rows.
     */
    public static final StringBuffer INSERT_ROOT_STRMOBILE = new StringBuffer().append("insert into ")
            .append(FOLDER_VIEW_FOLDER_CACHE_TABLE).append(" ( ").append(CATALOG_ID).append(", ").append(PARENT_CATALOG_ID)
            .append(", ").append(SYSFLAG).append(", ").append(CATALOG_NAME).append(", ").append(LOCAL_UPDATE_TIME)
            .append(", ").append(DIR_ETAG).append(", ").append(DIR_ETAG_OLD).append(", ").append(SYNC_TOKEN).append(", ")
            .append(REMOTE_FULLPATH).append(")")
            .append(" VALUES (").append("\"").append(CatalogConstant.MOBILE_CATALOG_ID).append("\"").append(",")
            .append("\"").append(CatalogConstant.MY_CATALOG_ID).append("\"").append(", 1, \"Mobile Folder\", 0, 0, -1, 0 ,\"/root/Mobile Folder/\" )");

    /**
     * Mobile Album row, a sibling of Mobile Folder under MY_CATALOG_ID with path /root/Mobile
     * Album/; nothing is seeded below it.
     */
    public static final StringBuffer INSERT_ROOT_STRMOBILEALBUM = new StringBuffer().append("insert into ")
            .append(FOLDER_VIEW_FOLDER_CACHE_TABLE).append(" ( ").append(CATALOG_ID).append(", ").append(PARENT_CATALOG_ID)
            .append(", ").append(SYSFLAG).append(", ").append(CATALOG_NAME).append(", ").append(LOCAL_UPDATE_TIME)
            .append(", ").append(DIR_ETAG).append(", ").append(DIR_ETAG_OLD).append(", ").append(SYNC_TOKEN).append(", ")
            .append(REMOTE_FULLPATH).append(")")
            .append(" VALUES (").append("\"").append(CatalogConstant.MOBILE_ALBUM_CATALOG_ID).append("\"").append(",")
            .append("\"").append(CatalogConstant.MY_CATALOG_ID).append("\"").append(", 1, \"Mobile Album\", 0, 0, -1, 0 ,\"/root/Mobile Album/\" )");

    /**
     * Photo row under MOBILE_CATALOG_ID. Its path extends the Mobile Folder path by Photo/, and
     * the same pattern holds for Video, Music and Document.
     */
    public static final StringBuffer INSERT_ROOT_STRPIC = new StringBuffer().append("insert into ")
            .append(FOLDER_VIEW_FOLDER_CACHE_TABLE).append(" ( ").append(CATALOG_ID).append(", ").append(PARENT_CATALOG_ID)
            .append(", ").append(SYSFLAG).append(", ").append(CATALOG_NAME).append(", ").append(LOCAL_UPDATE_TIME)
            .append(", ").append(DIR_ETAG).append(", ").append(DIR_ETAG_OLD).append(", ").append(SYNC_TOKEN).append(", ")
            .append(REMOTE_FULLPATH).append(")")
            .append(" VALUES (").append("\"").append(CatalogConstant.PICTURE_CATALOG_ID).append("\"").append(",")
            .append("\"").append(CatalogConstant.MOBILE_CATALOG_ID).append("\"").append(", 1, \"Photo\", 0, 0, -1, 0 ,\"/root/Mobile Folder/Photo/\")");

    public static final StringBuffer INSERT_ROOT_STRVIDEO = new StringBuffer().append("insert into ")
            .append(FOLDER_VIEW_FOLDER_CACHE_TABLE).append(" ( ").append(CATALOG_ID).append(", ").append(PARENT_CATALOG_ID)
            .append(", ").append(SYSFLAG).append(", ").append(CATALOG_NAME).append(", ").append(LOCAL_UPDATE_TIME)
            .append(", ").append(DIR_ETAG).append(", ").append(DIR_ETAG_OLD).append(", ").append(SYNC_TOKEN).append(", ")
            .append(REMOTE_FULLPATH)
            .append(")")
            .append(" VALUES (").append("\"").append(CatalogConstant.VIDEO_CATALOG_ID).append("\"").append(",")
            .append("\"").append(CatalogConstant.MOBILE_CATALOG_ID).append("\"").append(", 1, \"Video\", 0, 0, -1, 0 ,\"/root/Mobile Folder/Video/\")");

    public static final StringBuffer INSERT_ROOT_STRMUSIC = new StringBuffer().append("insert into ")
            .append(FOLDER_VIEW_FOLDER_CACHE_TABLE).append(" ( ").append(CATALOG_ID).append(", ").append(PARENT_CATALOG_ID)
            .append(", ").append(SYSFLAG).append(", ").append(CATALOG_NAME).append(", ").append(LOCAL_UPDATE_TIME)
            .append(", ").append(DIR_ETAG).append(", ").append(DIR_ETAG_OLD).append(", ").append(SYNC_TOKEN).append(", ")
            .append(REMOTE_FULLPATH)
            .append(")")
            .append(" VALUES (").append("\"").append(CatalogConstant.MUSIC_CATALOG_ID).append("\"").append(",")
            .append("\"").append(CatalogConstant.MOBILE_CATALOG_ID).append("\"").append(", 1, \"Music\", 0, 0, -1, 0 ,\"/root/Mobile Folder/Music/\")");

    /**
     * Last of the seven seeds. The VALUES list must keep the same order as the nine listed
     * columns, so a new column has to be added in both places at once.
     */
    public static final StringBuffer INSERT_ROOT_STRDOC = new StringBuffer().append("insert into ")
            .append(FOLDER_VIEW_FOLDER_CACHE_TABLE).append(" ( ")
            .append(CATALOG_ID).append(", ")
            .append(PARENT_CATALOG_ID).append(", ")
            .append(SYSFLAG).append(", ")
            .append(CATALOG_NAME).append(", ")
            .append(LOCAL_UPDATE_TIME).append(", ")
            .append(DIR_ETAG).append(", ")
            .append(DIR_ETAG_OLD).append(", ")
            .append(SYNC_TOKEN).append(", ")
            .append(REMOTE_FULLPATH)
            .append(")")
            .append(" VALUES (").append("\"").append(CatalogConstant.DOCUMENT_CATALOG_ID).append("\"").append(",")
            .append("\"").append(CatalogConstant.MOBILE_CATALOG_ID).append("\"")
            .append(", 1, \"Document\", 0, 0, -1, 0 ,\"/root/Mobile Folder/Document/\")");

    // 创建索引
    public static final String CREATE_FOLDER_CONTENTID_INDEX = "CREATE INDEX idx_folder_catalogid ON HiCloudSdkFolderCache (catalogID)";
    /**
     * Both index names are fixed and differ from the file cache index names, so the indexes of
     * both tables can exist in one database.
     */
    public static final String CREATE_FOLDER_PARENTID_INDEX = "CREATE INDEX idx_folder_parentcatalogid ON HiCloudSdkFolderCache (parentCatalogID)";
}

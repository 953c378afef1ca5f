package com.huawei.mcs.base.database.info;

/**
 * Column names and DDL for the preset folder table, as in the XML schema of UserDBOpenHelper.
 */
public class HiCloudSdkFolderPresetInfo {
    public final static String TABLE_NAME = "HiCloudSdkFolderPreset";
    public final static String ID = "_id";
    public final static String PRESET_ID = "PresetID";
    public final static String CATALOG_ID = "CatalogID";
    public final static String PARENT_CATALOG_ID = "ParentCatalogID";
    public final static String SYS_FLAG = "SysFlag";
    public final static String CATALOG_NAME = "CatalogName";
    public final static String CATALOG_TYPE = "CatalogType";
    public final static String CATALOG_LEVEL = "CatalogLevel";

    public final static StringBuffer CREATE_TABLE_STR = new StringBuffer()
            .append("create table if not exists ").append(TABLE_NAME)
            .append("(").append(ID).append(" INTEGER primary key autoincrement,")
            .append(PRESET_ID).append(" text,")
            .append(CATALOG_ID).append(" text,")
            .append(PARENT_CATALOG_ID).append(" text,")
            .append(SYS_FLAG).append(" integer,")
            .append(CATALOG_NAME).append(" text,")
            .append(CATALOG_TYPE).append(" integer,")
            .append(CATALOG_LEVEL).append(" integer")
            .append(")");
}

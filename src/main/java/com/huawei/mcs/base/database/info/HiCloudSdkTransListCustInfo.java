package com.huawei.mcs.base.database.info;

/**
 * The customer transfer list table; version 2 of the database added its extInfo column.
 */
public class HiCloudSdkTransListCustInfo {
    public final static String TABLE_NAME = "HiCloudSdkTransListCust";
    public final static String EXT_INFO = "extInfo";

    public final static StringBuffer UPDATE_TABLE_STR = new StringBuffer()
            .append("alter table ").append(TABLE_NAME)
            .append(" add column ").append(EXT_INFO).append(" text");
}

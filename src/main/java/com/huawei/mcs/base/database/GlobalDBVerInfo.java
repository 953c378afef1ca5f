package com.huawei.mcs.base.database;

/**
 * Row of the "dbVer" table: the schema version applied and the schema text it came from.
 */
public class GlobalDBVerInfo {

    private int id;

    private String globalDBVer;

    private String desc;

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getGlobalDBVer() {
        return globalDBVer;
    }

    public void setGlobalDBVer(String globalDBVer) {
        this.globalDBVer = globalDBVer;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}

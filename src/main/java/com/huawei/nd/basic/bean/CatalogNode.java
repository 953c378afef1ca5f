package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ValueObject;

/**
 * One folder of a catalog tree with its sub-folders.
 */
@ValueObject
public class CatalogNode {
    private String catalogID;
    private String catalogName;
    private long dirEtag;
    @ArrayDesc(arrName = "childNodeList", eleName = "catalogNode")
    private CatalogNode[] childNodeList;

    public String getCatalogID() {
        return catalogID;
    }

    public void setCatalogID(String catalogID) {
        this.catalogID = catalogID;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public long getDirEtag() {
        return dirEtag;
    }

    public void setDirEtag(long dirEtag) {
        this.dirEtag = dirEtag;
    }

    public CatalogNode[] getChildNodeList() {
        return childNodeList;
    }

    public void setChildNodeList(CatalogNode[] childNodeList) {
        this.childNodeList = childNodeList;
    }
}

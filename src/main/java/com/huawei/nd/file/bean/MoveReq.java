/*
 * Describes a move for moveContentCatalog: the content IDs and catalog IDs of one msisdn, plus the
 * ID of the catalog they go into.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * The sort string puts contentInfoList before catalogInfoList, while the accessors list catalogs
 * first.
 */
@Order(sort = "msisdn,contentInfoList,catalogInfoList,newCatalogID")
@RequestObject(command = "moveContentCatalog", hwPath = "richlifeApp/devapp/ICatalog")
public class MoveReq {
    private String msisdn;
    /**
     * Both ID arrays use the element name ID, so only the array name tells contents apart from
     * catalogs.
     */
    @ArrayDesc(arrName = "contentInfoList", eleName = "ID")
    private String[] contentInfoList;
    @ArrayDesc(arrName = "catalogInfoList", eleName = "ID")
    private String[] catalogInfoList;

    private String newCatalogID;

    public String[] getCatalogInfoList() {
        return catalogInfoList;
    }

    public String[] getContentInfoList() {
        return contentInfoList;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getNewCatalogID() {
        return newCatalogID;
    }

    /**
     * Stores the caller's array itself, not a copy.
     */
    public void setCatalogInfoList(String[] catalogInfoList) {
        this.catalogInfoList = catalogInfoList;
    }

    public void setContentInfoList(String[] contentInfoList) {
        this.contentInfoList = contentInfoList;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setNewCatalogID(String newCatalogID) {
        this.newCatalogID = newCatalogID;
    }
}

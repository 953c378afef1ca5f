/*
 * Carries the inputs for delCatalogContent on the IContent path: one owner's MSISDN plus three
 * arrays, holding catalog IDs, content IDs and content URLs.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * The sort string lists the owner first, then catalog IDs, content IDs and URLs, the same sequence
 * as the field declarations.
 */
@Order(sort = "ownerMSISDN,catalogIDs,contentIDs,contentURLs")
@RequestObject(command = "delCatalogContent", hwPath = "richlifeApp/devapp/IContent")
public class RemoveReq {
    private String ownerMSISDN;
    /**
     * Catalog IDs and content IDs share the element name ID, while contentURLs uses URL.
     */
    @ArrayDesc(arrName = "catalogIDs", eleName = "ID")
    private String[] catalogIDs;
    @ArrayDesc(arrName = "contentIDs", eleName = "ID")
    private String[] contentIDs;
    @ArrayDesc(arrName = "contentURLs", eleName = "URL")
    private String[] contentURLs;

    public String[] getCatalogIDs() {
        return catalogIDs;
    }

    public String[] getContentIDs() {
        return contentIDs;
    }

    public String[] getContentURLs() {
        return contentURLs;
    }

    public String getOwnerMSISDN() {
        return ownerMSISDN;
    }

    /**
     * Each array setter stores the caller's array itself, not a copy.
     */
    public void setCatalogIDs(String[] catalogIDs) {
        this.catalogIDs = catalogIDs;
    }

    public void setContentIDs(String[] contentIDs) {
        this.contentIDs = contentIDs;
    }

    public void setContentURLs(String[] contentURLs) {
        this.contentURLs = contentURLs;
    }

    public void setOwnerMSISDN(String ownerMSISDN) {
        this.ownerMSISDN = ownerMSISDN;
    }
}

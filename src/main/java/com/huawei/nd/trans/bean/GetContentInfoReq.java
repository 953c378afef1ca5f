/*
 * Request bean for the getContentInfo command, which goes to the IContent path instead of
 * IUploadAndDownload. It carries a content ID, an entry catalog ID, an owner account and a query
 * path.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * The sort order is contentID, entryShareCatalogID, ownerMSISDN, path, matching declaration order,
 * while the accessors are written in a different order with ownerMSISDN first.
 */
@Order(sort = "contentID,entryShareCatalogID,ownerMSISDN,path")
@RequestObject(command = "getContentInfo", hwPath = "/richlifeApp/devapp/IContent")
public class GetContentInfoReq {
    /**
     * 云端内容Id
     */
    private String contentID;
    /**
     * 所属入口目录Id
     */
    private String entryShareCatalogID;
    /**
     * 目标用户账号
     */
    private String ownerMSISDN;

    /**
     * 查询路径
     */
    private String path;

    public String getOwnerMSISDN() {
        return ownerMSISDN;
    }

    public void setOwnerMSISDN(String ownerMSISDN) {
        this.ownerMSISDN = ownerMSISDN;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getEntryShareCatalogID() {
        return entryShareCatalogID;
    }

    public void setEntryShareCatalogID(String entryShareCatalogID) {
        this.entryShareCatalogID = entryShareCatalogID;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

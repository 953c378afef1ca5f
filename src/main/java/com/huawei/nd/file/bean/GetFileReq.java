/*
 * Request bean for fetching one content item's details. @Order sends ContentID, then
 * entryShareCatalogID, then ownerMSISDN, which is not the declaration order.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * 获取文件详细资料信息请求实体<br/>
 *
 */
@RequestObject(command = "getContentInfo",hwPath="/richlifeApp/devapp/IContent")
@Order(sort ="ContentID,entryShareCatalogID,ownerMSISDN" )
public class GetFileReq {
    //ContentID:文件或一个目录的ID
    private String ContentID;
    
    //所有者号码
    private String ownerMSISDN;
    
    //进入共享目录的目录ID
    private String entryShareCatalogID;
    
    public String getContentID() {
        return ContentID;
    }
    public String getEntryShareCatalogID() {
        return entryShareCatalogID;
    }
    public String getOwnerMSISDN() {
        return ownerMSISDN;
    }
    public void setContentID(String contentID) {
        ContentID = contentID;
    }
    public void setEntryShareCatalogID(String entryShareCatalogID) {
        this.entryShareCatalogID = entryShareCatalogID;
    }
    public void setOwnerMSISDN(String ownerMSISDN) {
        this.ownerMSISDN = ownerMSISDN;
    }
}

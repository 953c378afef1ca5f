/*
 * Request bean for copying files and folders into a target folder. @RequestObject names the
 * command and the service path. @Order lists the fields in a different order from their
 * declarations. The @ArrayDesc annotations give each ID array a list name and the element name ID.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * 复制文件或文件夹请求实体<br/>
 */
@RequestObject(command = "copyContentCatalog" ,hwPath="/richlifeApp/devapp/ICatalog")
@Order(sort="msisdn,contentInfoList,catalogInfoList,newCatalogID")
public class CopyReq{

    //被复制的文件ID目录
    @ArrayDesc(arrName="contentInfoList",eleName="ID")
    private String[] contentInfoList;
    
    //需要复制的文件夹ID目录
    @ArrayDesc(arrName="catalogInfoList",eleName="ID")
    private String[] catalogInfoList;
    
    //目标文件夹的ID    
    private String newCatalogID;
     
    private String msisdn;//-登陆用户手机号
    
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
     * Both array setters keep the caller's array rather than a copy, so later edits by the caller
     * change this bean.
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

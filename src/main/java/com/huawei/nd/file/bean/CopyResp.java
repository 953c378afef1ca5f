/*
 * Response bean for a copy: a result code, a description and the IDs of the new copies, which
 * @ArrayDesc reads from an array of item elements. ICFile's copy parses replies into it.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ResponseObject;

/**
 * 复制文件或文件夹响应实体<br/>
 */
@ResponseObject
public class CopyResp {
    /**
     * 错误码
     */
    private int resultCode;
    /**
     * 错误描述
     */
    private String desc;
    /**
     * 新目录或文件ID列表
     */
    @ArrayDesc(arrName="array",eleName="item")
    private String[] newCatalogIDOrContentIDList;
    
    /**
     * The accessor pair is named description while the field is desc.
     */
    public String getDescription() {
        return desc;
    }
    
    public String[] getNewCatalogIDOrContentIDList() {
        return newCatalogIDOrContentIDList;
    }
    
    public int getResultCode() {
        return resultCode;
    }
    
    public void setDescription(String desc) {
        this.desc = desc;
    }
    
    public void setNewCatalogIDOrContentIDList(String[] newCatalogIDOrContentIDList) {
        this.newCatalogIDOrContentIDList = newCatalogIDOrContentIDList;
    }
    
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
    
}

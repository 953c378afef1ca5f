/*
 * Request bean for thumbnail URLs of several content items at several sizes. @Order sends msisdn,
 * contentID, picSize, cutType, filterType, suffix, needType. Both arrays go under the list name
 * array, with element names contentid and picSize.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * 获取文件缩略图请求实体<br/>
 *
 */
@RequestObject(command = "getMutiCtnThbnlURLs",hwPath="/richlifeApp/devapp/IContent")
@Order(sort ="msisdn,contentID,picSize,cutType,filterType,suffix,needType")
public class GetThumbnailReq {
    
    // 文件ID
    @ArrayDesc(arrName = "array", eleName = "contentid")
    private String[] contentID;
    
    // 裁剪类型，默认1
    private int cutType = 1;
    
    // 滤镜类型，默认1
    private int filterType = 1;
    
    // 手机号码
    private String msisdn;
    
    // 缩略图信息加密类型，默认1
    private int needType = 1;
    
    // 缩略图尺寸
    @ArrayDesc(arrName = "array", eleName = "picSize")
    private String[] picSize;
    
    // 图片文件的后缀
    private String suffix;

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getContentID() {
        return contentID;
    }

    public int getCutType() {
        return cutType;
    }

    public int getFilterType() {
        return filterType;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public int getNeedType() {
        return needType;
    }

    public String[] getPicSize() {
        return picSize;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setContentID(String[] contentID) {
        this.contentID = contentID;
    }

    /**
     * cutType, filterType and needType start at 1 rather than 0, so an untouched bean still holds
     * 1 for each.
     */
    public void setCutType(int cutType) {
        this.cutType = cutType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setNeedType(int needType) {
        this.needType = needType;
    }

    /**
     * Both array setters keep the caller's array, so later edits by the caller change this bean's
     * contents.
     */
    public void setPicSize(String[] picSize) {
        this.picSize = picSize;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    } 
}

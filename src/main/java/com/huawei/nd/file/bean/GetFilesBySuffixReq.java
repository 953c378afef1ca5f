/*
 * Request bean for listing files filtered by suffix within a catalog, with paging fields
 * startNumber and endNumber. @Order fixes ten names in a sequence that differs from the
 * declarations. Every int field starts at 0, whether or not it has an initializer.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * 获取文件列表请求实体<br/>
 * 
 */
@RequestObject(command = "getAllContentInfosBySuffix",hwPath="/richlifeApp/devapp/IContent")
@Order(sort ="MSISDN,isSumnum,contentType,contentSuffix,contentSortType,sortDirection,startNumber,endNumber,channelList,catalogID")
public class GetFilesBySuffixReq {
    
    private String catalogID;
    
    private String channelList;
    
    /**
     * The explicit 0 matches Java's default and only documents the starting value.
     */
    private int contentSortType = 0;
    
    private String contentSuffix;
    
    // 文件类型，默认0
    private int contentType = 0;
    
    private int endNumber;
    
    // 是否需要返回总记录数
    private int isSumnum;
    
    // 手机号码
    private String MSISDN;
    
    /**
     * Like contentSortType, holds 0 unless set.
     */
    private int sortDirection = 0;
    
    /**
     * Left unset, startNumber and endNumber both stay 0.
     */
    private int startNumber;

    public String getCatalogID() {
        return catalogID;
    }

    public String getChannelList() {
        return channelList;
    }

    public int getContentSortType() {
        return contentSortType;
    }

    public String getContentSuffix() {
        return contentSuffix;
    }

    public int getContentType() {
        return contentType;
    }

    public int getEndNumber() {
        return endNumber;
    }

    public int getIsSumnum() {
        return isSumnum;
    }

    public String getMSISDN() {
        return MSISDN;
    }

    public int getSortDirection() {
        return sortDirection;
    }

    public int getStartNumber() {
        return startNumber;
    }

    public void setCatalogID(String catalogID) {
        this.catalogID = catalogID;
    }

    public void setChannelList(String channelList) {
        this.channelList = channelList;
    }

    public void setContentSortType(int contentSortType) {
        this.contentSortType = contentSortType;
    }

    public void setContentSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setEndNumber(int endNumber) {
        this.endNumber = endNumber;
    }

    public void setIsSumnum(int isSumnum) {
        this.isSumnum = isSumnum;
    }

    public void setMSISDN(String mSISDN) {
        MSISDN = mSISDN;
    }

    public void setSortDirection(int sortDirection) {
        this.sortDirection = sortDirection;
    }

    public void setStartNumber(int startNumber) {
        this.startNumber = startNumber;
    }
   
}

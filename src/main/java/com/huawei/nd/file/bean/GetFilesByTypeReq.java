/*
 * Request bean for listing files by content type, with paging fields startNumber and endNumber and
 * a tag. It shares most fields with GetFilesBySuffixReq but has no catalogID or contentSuffix, and
 * @Order puts tag last. Every int field starts at 0.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * 根据类型获取文件列表请求实体<br/>
 * 
 */
@RequestObject(command = "getContentInfosByType",hwPath="/richlifeApp/devapp/IContent")
@Order(sort ="MSISDN,isSumnum,contentType,contentSortType,sortDirection,startNumber,endNumber,channelList,tag")
public class GetFilesByTypeReq {
    
    private String channelList;
    
    private int contentSortType = 0;
    
    /**
     * The initializer 0 only restates the default.
     */
    private int contentType = 0;
    
    private int endNumber;
    
    // 是否需要返回总记录数
    private int isSumnum;
    
    // 手机号码
    private String MSISDN;
    
    private int sortDirection = 0;
    
    /**
     * Left unset, startNumber and endNumber both stay 0.
     */
    private int startNumber;
    
    private String tag;

    public String getChannelList() {
        return channelList;
    }

    public int getContentSortType() {
        return contentSortType;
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

    
    public String getTag() {
        return tag;
    }

    public void setChannelList(String channelList) {
        this.channelList = channelList;
    }

    public void setContentSortType(int contentSortType) {
        this.contentSortType = contentSortType;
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

    /**
     * Writes the capitalized field without this, as GetFilesBySuffixReq does.
     */
    public void setMSISDN(String mSISDN) {
        MSISDN = mSISDN;
    }

    public void setSortDirection(int sortDirection) {
        this.sortDirection = sortDirection;
    }

    public void setStartNumber(int startNumber) {
        this.startNumber = startNumber;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}

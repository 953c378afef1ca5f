/*
 * Identifies one content by MSISDN and contentID for updateContentInfo on the IContent path, and
 * carries a new name, a description, a digest and a tag list.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * The sort string spells Desc with a capital D, as the field is declared, and it does not list
 * digest.
 */
@Order(sort = "MSISDN,contentID,contentName,Desc,tagList")
@RequestObject(command = "updateContentInfo", hwPath = "/richlifeApp/devapp/IContent")
public class UpdateFileReq {
    private String Desc;                //	描述信息
    private String MSISDN;              //	手机号码
    private String contentID;           //	文件ID
    private String contentName;         //	对内容重命名
    private String digest;
    /**
     * The annotation names the array tagList and each entry tag.
     */
    @ArrayDesc(arrName = "tagList", eleName = "tag")
    private String[] tagList;

    public String getContentID() {
        return contentID;
    }

    public String getContentName() {
        return contentName;
    }

    public String getDesc() {
        return Desc;
    }

    public String getDigest() {
        return digest;
    }

    public String getMSISDN() {
        return MSISDN;
    }

    public String[] getTagList() {
        return tagList;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public void setDesc(String desc) {
        // The parameter is the lowercase desc, so the capital-D field can be assigned without
        // this.
        Desc = desc;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    /**
     * Stores the caller's array itself, not a copy.
     */
    public void setTagList(String[] tagList) {
        this.tagList = tagList;
    }
}

/*
 * One link result: a folder object ID with its link ID, link URL and thumbnail link URL. Each is a
 * String whose @FieldProp keyName equals the field name.
 */
package com.huawei.nd.outlink.bean;

import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.ValueObject;

/**
 * 查询开放链接请求结果--消息体内容
 */
@ValueObject
public class GetOutLinkResOne {

    /**
     * 文件夹objId
     */
    @FieldProp(keyName = "objID")
    private String objID;
    /**
     * 开放的链接标识
     */
    @FieldProp(keyName = "linkID")
    private String linkID;
    /**
     * 开放的链接地址
     */
    @FieldProp(keyName = "linkUrl")
    private String linkUrl;
    /**
     * 开放的缩小图链接地址
     */
    @FieldProp(keyName = "linkUrlMin")
    private String linkUrlMin;

    /**
     * Getters and setters pass the strings through unchanged; each field stays null until its
     * setter is called, and setters accept null.
     */
    public String getLinkID() {
        return linkID;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkUrlMin() {
        return linkUrlMin;
    }

    public String getObjID() {
        return objID;
    }

    public void setLinkID(String linkID) {
        this.linkID = linkID;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setLinkUrlMin(String linkUrlMin) {
        this.linkUrlMin = linkUrlMin;
    }

    public void setObjID(String objID) {
        this.objID = objID;
    }
}

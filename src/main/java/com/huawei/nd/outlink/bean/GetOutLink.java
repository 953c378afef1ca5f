/*
 * Request body for querying open links. It holds an account, an int link type, two ID arrays, a
 * publish type, a description and a viewer array as plain fields with getters and setters. @Order
 * lists all seven fields in a fixed sequence, and each array carries an @ArrayDesc giving its
 * array and element names.
 */
package com.huawei.nd.outlink.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.ValueObject;

/**
 * 查询开放链接请求参数--消息体内容
 */

@Order(sort = "account,linkType,coIDLst,caIDLst,pubType,desc,viewerLst")
@ValueObject
public class GetOutLink {

    /**
     * 账号信息
     */
    private String account;
    /**
     * 开放链接的业务类型
     */
    private int linkType;
    /**
     * 分享内容所在的文件夹objId列表
     */
    @ArrayDesc(arrName = "coIDLst", eleName = "item")
    private String[] coIDLst;
    /**
     * 分享内容所在的文件夹objId列表
     */
    @ArrayDesc(arrName = "caIDLst", eleName = "item")
    private String[] caIDLst;
    /**
     * 公开类型
     */
    private String pubType;
    /**
     * 分享描述信息
     */
    private String desc;
    /**
     * 专属预览帐号ID列表
     */
    @ArrayDesc(arrName = "viewerLst", eleName = "item")
    private String[] viewerLst;

    public String getAccount() {
        return account;
    }

    /**
     * linkType is a primitive int, so it reads 0 until setLinkType is called.
     */
    public int getLinkType() {
        return linkType;
    }

    /**
     * Array getters return the stored array itself, not a copy, so a caller that changes its
     * elements changes this object too.
     */
    public String[] getCoIDLst() {
        return coIDLst;
    }

    public String[] getCaIDLst() {
        return caIDLst;
    }

    public String getPubType() {
        return pubType;
    }

    public String getDesc() {
        return desc;
    }

    public String[] getViewerLst() {
        return viewerLst;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    /**
     * Setters keep the caller's array reference as given and accept null.
     */
    public void setCoIDLst(String[] coIDLst) {
        this.coIDLst = coIDLst;
    }

    public void setCaIDLst(String[] caIDLst) {
        this.caIDLst = caIDLst;
    }

    public void setPubType(String pubType) {
        this.pubType = pubType;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setViewerLst(String[] viewerLst) {
        this.viewerLst = viewerLst;
    }
}

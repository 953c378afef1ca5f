/*
 * Top-level reply for the link query: an int result code, a description, and the GetOutLinkRes
 * holding the link results.
 */
package com.huawei.nd.outlink.bean;

import com.huawei.nd.basic.annotation.ResponseObject;

/**
 * 查询开放链接请求结果
 */
@ResponseObject
public class GetOutLinkResp {
    /**
     * 返回结果码
     */
    private int resultCode;
    private String description;
    private GetOutLinkRes getOutLinkRes;

    public String getDescription() {
        return description;
    }

    public GetOutLinkRes getGetOutLinkRes() {
        return getOutLinkRes;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGetOutLinkRes(GetOutLinkRes getOutLinkRes) {
        this.getOutLinkRes = getOutLinkRes;
    }

    /**
     * resultCode is a primitive int, so an object never given a code reads 0, the same as a reply
     * that set 0.
     */
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}

/*
 * Request wrapper for the getOutLink command, whose annotation holds the command name and service
 * path; its single GetOutLink body is null until set.
 */
package com.huawei.nd.outlink.bean;

import com.huawei.nd.basic.annotation.RequestObject;

/**
 * 查询开放链接请求参数--请求体内容
 */
@RequestObject(command = "getOutLink", hwPath = "/richlifeApp/devapp/IOutLink")
public class GetOutLinkReq {
    private GetOutLink getOutLinkReq;

    public GetOutLink getGetOutLinkReq() {
        return getOutLinkReq;
    }

    public void setGetOutLinkReq(GetOutLink getOutLinkReq) {
        this.getOutLinkReq = getOutLinkReq;
    }
}

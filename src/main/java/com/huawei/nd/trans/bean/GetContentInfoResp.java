package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.ContentInfo;

/**
 * Reply of getContentInfo: the content's details.
 */
@ResponseObject
public class GetContentInfoResp {
    private int resultCode;
    private String desc;
    private ContentInfo contentInfo;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    public void setContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }
}

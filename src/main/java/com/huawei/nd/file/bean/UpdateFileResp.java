/*
 * Holds the content-update reply: a result code, a description and an UpdateContentInfoRes
 * carrying the file's etag.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ResponseObject;

@ResponseObject
public class UpdateFileResp {
    private String desc;
    private int resultCode;
    private UpdateContentInfoRes updateContentInfoRes;

    public String getDescription() {
        return desc;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Returns null until setUpdateContentInfoRes runs, so check it before calling getFileEtag.
     */
    public UpdateContentInfoRes getUpdateContentInfoRes() {
        return updateContentInfoRes;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setUpdateContentInfoRes(UpdateContentInfoRes updateContentInfoRes) {
        this.updateContentInfoRes = updateContentInfoRes;
    }
}

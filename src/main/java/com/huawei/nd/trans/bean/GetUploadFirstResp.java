/*
 * Response bean holding an int result code, a description stored as desc, and a nested
 * UploadResult object.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.UploadResult;

@ResponseObject
public class GetUploadFirstResp {

    private int resultCode;
    private String desc;
    /**
     * A single object rather than an ArrayDesc array, and null until a setter fills it.
     */
    private UploadResult uploadResult;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public UploadResult getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(UploadResult uploadResult) {
        this.uploadResult = uploadResult;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String description) {
        this.desc = description;
    }
}

package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.UploadResult;

/**
 * Reply of the first step of uploadFile: where the bytes go and which files still need them.
 */
@ResponseObject
public class UpFileFirstResultResp {
    private int resultCode;
    private String desc;
    private UploadResult uploadResult;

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

    public UploadResult getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(UploadResult uploadResult) {
        this.uploadResult = uploadResult;
    }
}

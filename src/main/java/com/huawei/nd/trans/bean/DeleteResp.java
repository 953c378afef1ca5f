package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.ResponseObject;

/**
 * Reply of delUploadTask.
 */
@ResponseObject
public class DeleteResp {
    private int resultCode;
    private String desc;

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
}

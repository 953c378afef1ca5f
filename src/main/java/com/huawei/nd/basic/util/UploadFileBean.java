/*
 * Holds one UploadResult through a plain getter and setter, with no other state or behaviour.
 */
package com.huawei.nd.basic.util;

import com.huawei.nd.basic.bean.UploadResult;

public class UploadFileBean {
    private UploadResult uploadResult;

    public UploadResult getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(UploadResult uploadResult) {
        this.uploadResult = uploadResult;
    }

}

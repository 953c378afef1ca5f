/*
 * Response bean for creating an upload task, with an int result code stored as resuleCode and a
 * description string.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.ResponseObject;

@ResponseObject
public class CreateUploadFileTaskResp {
    /**
     * Reads 0 when the response does not set it.
     */
    private int resuleCode;
    private String description;

    public int getResuleCode() {
        return resuleCode;
    }

    public void setResuleCode(int resuleCode) {
        this.resuleCode = resuleCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

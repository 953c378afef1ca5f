/*
 * Response bean for creating a download task, holding an int result code under the name resuleCode
 * and a description text.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.ResponseObject;

@ResponseObject
public class CreateDownloadFileTaskResp {

    /**
     * Reads 0 if the response never sets it.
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

/*
 * Holds an upload reply made of an integer result code, a description string and an UploadResult
 * object.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.UploadResult;

@ResponseObject
public class UploadFileResp {

    private int resultCode;
    /**
     * The field is named desc but is read and written through getDescription and setDescription.
     */
    private String desc;
    private UploadResult uploadResult;

    public int getResultCode() {
        return resultCode;
    }

    public UploadResult getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(UploadResult uploadResult) {
        this.uploadResult = uploadResult;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String description) {
        desc = description;
    }

}

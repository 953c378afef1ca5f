/*
 * Holds only a result code and a description. Unlike most response beans here, the field is named
 * description, which matches its accessors.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ResponseObject;

@ResponseObject
public class MgtVirDirInfoResp {
    private String description;
    private int resultCode;

    public String getDescription() {
        return description;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }


}

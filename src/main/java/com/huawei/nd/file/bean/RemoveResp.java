/*
 * Holds only a result code and a description. The int code reads 0 and the description null until
 * they are set.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ResponseObject;

@ResponseObject
public class RemoveResp {
    private String desc;
    private int resultCode;

    public String getDescription() {
        return desc;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}

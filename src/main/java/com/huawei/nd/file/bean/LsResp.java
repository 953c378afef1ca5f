/*
 * Holds a result code, a description and a GetDiskResult payload. resultCode is a primitive int,
 * so it reads 0 when never set, while the other two fields read null.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.GetDiskResult;

@ResponseObject
public class LsResp {
    private String desc;
    private GetDiskResult getDiskResult;
    private int resultCode;

    public String getDescription() {
        return desc;
    }

    /**
     * The doubled Get comes from the field name getDiskResult.
     */
    public GetDiskResult getGetDiskResult() {
        return getDiskResult;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setGetDiskResult(GetDiskResult getDiskResult) {
        this.getDiskResult = getDiskResult;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}

/*
 * Response bean for getFilesBySuffix: a result code, a description and a GetDiskResult. The field
 * layout is identical to GetFilesByTypeResp.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.GetDiskResult;

/**
 * 获取文件列表响应实体<br/>
 * 
 */
@ResponseObject
public class GetFilesBySuffixResp {
    /**
     * 错误描述
     */
    private String desc;
    
    /**
     * Stays null until setGetDiskResult is called.
     */
    private GetDiskResult getDiskResult;
    
    /**
     * 错误码
     */
    private int resultCode;

    /**
     * The accessors use description for the desc field.
     */
    public String getDescription() {
        return desc;
    }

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

/*
 * Response bean for getFilesByType: a result code, a description and a GetDiskResult, the same
 * fields as GetFilesBySuffixResp.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.GetDiskResult;

/**
 * 根据类型获取文件列表响应实体<br/>
 */
@ResponseObject
public class GetFilesByTypeResp {
    
   /**
    * 错误描述 
    */
    private String desc;
    
    private GetDiskResult getDiskResult;
    
    /**
     * 错误码
     */
    private int resultCode;

    /**
     * The accessor names say description; the field is desc.
     */
    public String getDescription() {
        return desc;
    }

    public GetDiskResult getGetDiskResult() {
        return getDiskResult;
    }

    /**
     * A primitive int, so it is 0 if never set.
     */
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

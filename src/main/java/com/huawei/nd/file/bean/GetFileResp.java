/*
 * Response bean for getFile: a result code, a description and one ContentInfo. ICFile's getFile
 * parses replies into it.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.ContentInfo;

/**
 * 获取文件详细信息响应实体<br/>
 */
@ResponseObject
public class GetFileResp {

    /**
     * 错误码
     */
    private int resultCode;
    /**
     * 错误描述
     */
    private String desc;
    /**
     * 文件信息
     */
    private ContentInfo contentInfo;

    public ContentInfo getContentInfo() {
        return contentInfo;
    }

    /**
     * Named description in the accessors but desc in the field.
     */
    public String getDescription() {
        return desc;
    }

    /**
     * A primitive int, so it reads 0 if never set.
     */
    public int getResultCode() {
        return resultCode;
    }

    public void setContentInfo(ContentInfo contentInfo) {
        this.contentInfo = contentInfo;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }   
}

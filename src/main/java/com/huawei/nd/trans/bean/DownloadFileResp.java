/*
 * Response bean for a download request. Each field's FieldProp gives the key it is read under, and
 * the accessors for desc are named getDescription and setDescription.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.ResponseObject;

/**
 * needFetchKeyName is set here. downloadURL is keyed as "String" rather than by its own name,
 * while resultCode and desc use their own names.
 */
@ResponseObject(needFetchKeyName = true)
public class DownloadFileResp {


    /**
     * 下载地址
     */
    @FieldProp(keyName = "String")
    private String downloadURL;

    /**
     * 文件返回代码
     */
    @FieldProp(keyName = "resultCode")
    private int resultCode;

    /**
     * 文件描述
     */
    @FieldProp(keyName = "desc")
    private String desc;

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String description) {
        this.desc = description;
    }
}

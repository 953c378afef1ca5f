/*
 * Response bean for getThumbnail: a result code, a description and an array of ThbnlURL entries,
 * read through @ArrayDesc from thbnlURL elements inside array.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.ThbnlURL;

/**
 * 获取文件缩略图响应实体<br/>
 */
@ResponseObject
public class GetThumbnailResp {

    /**
     * 错误描述 
     */
    private String desc;
    /**
     * 错误码
     */
    private int resultCode;

    /**
     * Stays null until setThbnlURL is called.
     */
    @ArrayDesc(arrName="array",eleName="thbnlURL")
    private ThbnlURL[] thbnlURL;

    /**
     * The accessor names say description; the field is desc.
     */
    public String getDescription() {
        return desc;
    }

    public int getResultCode() {
        return resultCode;
    }

    public ThbnlURL[] getThbnlURL() {
        return thbnlURL;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setThbnlURL(ThbnlURL[] thbnlURL) {
        this.thbnlURL = thbnlURL;
    }
}

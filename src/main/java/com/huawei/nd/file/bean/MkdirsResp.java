/*
 * Holds the multi-catalog creation reply: a result code, a desc text and a CreatMultiCatalogRes
 * payload.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ResponseObject;

@ResponseObject
public class MkdirsResp {
    private String desc;
    private int resultCode;
    private CreatMultiCatalogRes creatMultiCatalogRes;

    public CreatMultiCatalogRes getCreatMultiCatalogRes() {
        return creatMultiCatalogRes;
    }

    /**
     * Named getDesc, not getDescription as in most sibling responses, so code that reads this
     * class must use this name.
     */
    public String getDesc() {
        return desc;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setCreatMultiCatalogRes(CreatMultiCatalogRes creatMultiCatalogRes) {
        this.creatMultiCatalogRes = creatMultiCatalogRes;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}

/*
 * Holds the catalog-update reply: a result code, a description and an UpdateCatalogRes carrying
 * the catalog's directory etag.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ResponseObject;

@ResponseObject
public class UpdateCatalogInfoResp {
    private String desc;
    private int resultCode;
    private UpdateCatalogRes updateCatalogInfoRes;

    public String getDescription() {
        return desc;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * The field updateCatalogInfoRes holds an UpdateCatalogRes; the two names differ by the word
     * Info.
     */
    public UpdateCatalogRes getUpdateCatalogInfoRes() {
        return updateCatalogInfoRes;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setUpdateCatalogInfoRes(UpdateCatalogRes updateCatalogInfoRes) {
        this.updateCatalogInfoRes = updateCatalogInfoRes;
    }
}

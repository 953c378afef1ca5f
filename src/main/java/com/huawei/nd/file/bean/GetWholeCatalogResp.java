package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.CatalogNode;

/**
 * Holds the getWholeCatalog reply: a result code, a description and the root CatalogNode of the
 * returned catalog tree. The accessors are named after the result, not after the fields.
 */
@ResponseObject
public class GetWholeCatalogResp {
    private String desc;
    private CatalogNode catalogNode;
    private int resultCode;

    /**
     * Exposed as getDescription, although the field is desc.
     */
    public String getDescription() {
        return desc;
    }

    public int getResultCode() {
        return resultCode;
    }

    /**
     * Returns the catalogNode field under the name WholeCatalogResult, and null until
     * setWholeCatalogResult runs.
     */
    public CatalogNode getWholeCatalogResult() {
        return catalogNode;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setWholeCatalogResult(CatalogNode catalogNode) {
        this.catalogNode = catalogNode;
    }
}

/*
 * Holds the catalog-creation reply: a result code, a description and the CatalogInfo of the
 * catalog that was made.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.CatalogInfo;

@ResponseObject
public class MakedirResp {
    private CatalogInfo catalogInfo;
    private String desc;
    private int resultCode;

    public CatalogInfo getCatalogInfo() {
        return catalogInfo;
    }

    /**
     * Reads the desc field under the name Description, as most of the response beans here do.
     */
    public String getDescription() {
        return desc;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setCatalogInfo(CatalogInfo catalogInfo) {
        this.catalogInfo = catalogInfo;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}

/*
 * Names a catalog by ID for updateCatalogInfo, together with its new name, its type and the MSISDN
 * it belongs to.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * The sort string spells MSISDN in capitals, as the field is declared.
 */
@Order(sort = "MSISDN,catalogID,catalogName,catalogType")
@RequestObject(command = "updateCatalogInfo", hwPath = "richlifeApp/devapp/ICatalog")
public class UpdateCatalogInfoReq {
    /**
     * The field name is upper case, and the accessors keep that spelling as getMSISDN and
     * setMSISDN.
     */
    private String MSISDN;
    private String catalogID;
    private String catalogName;
    /**
     * A primitive int, so a type that is never set reads 0.
     */
    private int catalogType;

    public String getCatalogID() {
        return catalogID;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public int getCatalogType() {
        return catalogType;
    }

    public String getMSISDN() {
        return MSISDN;
    }

    public void setCatalogID(String catalogID) {
        this.catalogID = catalogID;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public void setCatalogType(int catalogType) {
        this.catalogType = catalogType;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }
}

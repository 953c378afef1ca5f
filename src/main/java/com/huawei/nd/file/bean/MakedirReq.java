/*
 * Describes a new catalog for the creatCatalog command on the ICatalog path: its name, the ID of
 * its parent catalog, its owner's MSISDN and a numeric catalog type.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * The sort string spells each field exactly as declared, including the lowercase c in
 * parentcatalogID and newcatalogName. It lists the fields in a different sequence from their
 * declarations, with catalogType last.
 */
@Order(sort = "parentcatalogID,newcatalogName,ownerMSISDN,catalogType")
@RequestObject(command = "creatCatalog", hwPath = "richlifeApp/devapp/ICatalog")
public class MakedirReq {
    /**
     * A primitive int, so a type that is never set reads 0.
     */
    private int catalogType;
    private String newcatalogName;
    private String ownerMSISDN;
    private String parentcatalogID;

    public int getCatalogType() {
        return catalogType;
    }

    public String getNewcatalogName() {
        return newcatalogName;
    }

    public String getOwnerMSISDN() {
        return ownerMSISDN;
    }

    public String getParentcatalogID() {
        return parentcatalogID;
    }

    public void setCatalogType(int catalogType) {
        this.catalogType = catalogType;
    }

    public void setNewcatalogName(String newcatalogName) {
        this.newcatalogName = newcatalogName;
    }

    public void setOwnerMSISDN(String ownerMSISDN) {
        this.ownerMSISDN = ownerMSISDN;
    }

    public void setParentcatalogID(String parentcatalogID) {
        this.parentcatalogID = parentcatalogID;
    }
}

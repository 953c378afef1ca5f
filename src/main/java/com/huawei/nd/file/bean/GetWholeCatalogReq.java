/*
 * Carries the owner's MSISDN for the getWholeCatalog command, held in one plain field with a
 * getter and setter.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.RequestObject;

/**
 * The command and the relative ICatalog path are given here in the annotation, not in any field.
 */
@RequestObject(command = "getWholeCatalog", hwPath = "richlifeApp/devapp/ICatalog")
public class GetWholeCatalogReq {

    private String ownerMSISDN;

    public String getOwnerMSISDN() {
        return ownerMSISDN;
    }

    public void setOwnerMSISDN(String ownerMSISDN) {
        this.ownerMSISDN = ownerMSISDN;
    }
}

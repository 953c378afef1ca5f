/*
 * Carries the inputs for mgtVirDirInfo: an account, a virtual catalog ID, an array of catalog IDs,
 * an array of content IDs and an opr code. All five fields appear in the sort string in their
 * declared sequence.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

@Order(sort = "account,virCatalogID,catalogIDList,contentIDList,opr")
@RequestObject(command = "mgtVirDirInfo/mgtVirDirInfoReq", hwPath = "/richlifeApp/devapp/ICatalog")
public class MgtVirDirInfoReq {
    private String account;
    private String virCatalogID;

    /**
     * The annotation names the array catalogIDList and each entry catalogID; contentIDList below
     * follows the same pattern with contentID.
     */
    @ArrayDesc(arrName = "catalogIDList", eleName = "catalogID")
    private String[] catalogIDList;
    @ArrayDesc(arrName = "contentIDList", eleName = "contentID")
    private String[] contentIDList;
    /**
     * A primitive int, so an opr that is never set reads 0. The codes it may take are not defined
     * in this class.
     */
    private int opr;

    public String getAccount() {
        return account;
    }

    public String[] getCatalogIDList() {
        return catalogIDList;
    }

    public String[] getContentIDList() {
        return contentIDList;
    }

    public int getOpr() {
        return opr;
    }

    public String getVirCatalogID() {
        return virCatalogID;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show through
     * getCatalogIDList.
     */
    public void setCatalogIDList(String[] catalogIDList) {
        this.catalogIDList = catalogIDList;
    }

    public void setContentIDList(String[] contentIDList) {
        this.contentIDList = contentIDList;
    }

    public void setOpr(int opr) {
        this.opr = opr;
    }

    public void setVirCatalogID(String virCatalogID) {
        this.virCatalogID = virCatalogID;
    }


}

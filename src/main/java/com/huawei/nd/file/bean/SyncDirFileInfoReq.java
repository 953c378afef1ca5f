/*
 * Carries the inputs for syncDirFileInfo: an account, the catalog IDs to sync, a sync token, a
 * selective-sync list and a depth. The sort string lists them in that order.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

@Order(sort = "account,catalogIDList,syncToken,selectiveSyncList,depth")
@RequestObject(command = "syncDirFileInfo/syncDirFileInfoReq", hwPath = "richlifeApp/devapp/ICatalog")
public class SyncDirFileInfoReq {
    private String account;

    /**
     * The annotation names the array catalogIDList and each entry catalogID.
     */
    @ArrayDesc(arrName = "catalogIDList", eleName = "catalogID")
    private String[] catalogIDList;

    private String syncToken;
    /**
     * Unlike catalogIDList, this array carries no ArrayDesc annotation.
     */
    private String[] selectiveSyncList;
    /**
     * A boxed Integer, so depth can stay null instead of defaulting to 0 as the int fields of
     * sibling beans do.
     */
    private Integer depth;

    public String getAccount() {
        return account;
    }

    public String[] getCatalogIDList() {
        return catalogIDList;
    }

    public Integer getDepth() {
        return depth;
    }

    public String[] getSelectiveSyncList() {
        return selectiveSyncList;
    }

    public String getSyncToken() {
        return syncToken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Stores the caller's array itself, not a copy.
     */
    public void setCatalogIDList(String[] catalogIDList) {
        this.catalogIDList = catalogIDList;
    }

    public void setDepth(Integer depth) {
        this.depth = depth;
    }

    public void setSelectiveSyncList(String[] selectiveSyncList) {
        this.selectiveSyncList = selectiveSyncList;
    }

    public void setSyncToken(String syncToken) {
        this.syncToken = syncToken;
    }
}

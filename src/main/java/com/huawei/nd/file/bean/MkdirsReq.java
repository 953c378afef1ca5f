/*
 * Carries an account plus an array of NewCtlg entries for creatMultiCatalog, so that several
 * catalogs are described in one request. The array is annotated as newCtlgLst with newCtlg
 * elements.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;
import com.huawei.nd.basic.bean.NewCtlg;

@Order(sort = "account,newCtlgLst")
@RequestObject(command = "creatMultiCatalog/creatMultiCatalogReq", hwPath = "/richlifeApp/devapp/ICatalog")
public class MkdirsReq {
    private String account;

    @ArrayDesc(arrName = "newCtlgLst", eleName = "newCtlg")
    private NewCtlg[] newCtlgLst;

    public String getAccount() {
        return account;
    }

    public NewCtlg[] getNewCtlgLst() {
        return newCtlgLst;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Keeps the given array reference, so passing null leaves newCtlgLst null.
     */
    public void setNewCtlgLst(NewCtlg[] newCtlgLst) {
        this.newCtlgLst = newCtlgLst;
    }
}

/*
 * Value object holding the catalog nodes of a multi-level create, read through @ArrayDesc from a
 * ctlgNodeList list of catalogNode elements.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ValueObject;
import com.huawei.nd.basic.bean.CatalogNode;

@ValueObject
public class CreatMultiCatalogRes {
    
    @ArrayDesc(arrName = "ctlgNodeList",eleName = "catalogNode")
    private CatalogNode[] ctlgNodeList;

    public CatalogNode[] getCtlgNodeList() {
        return ctlgNodeList;
    }

    public void setCtlgNodeList(CatalogNode[] ctlgNodeList) {
        this.ctlgNodeList = ctlgNodeList;
    }

}

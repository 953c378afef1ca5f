/*
 * Sits inside MoveResp and lists the moved catalogs and contents as arrays of LiteCatalogInfo and
 * LiteContentInfo. Each entry pairs an ID with its etag.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class MoveContentCatalogRes {
    @ArrayDesc(arrName = "liteCatalogInfoList", eleName = "liteCatalogInfo")
    private LiteCatalogInfo[] liteCatalogInfoList;

    @ArrayDesc(arrName = "liteContentInfoList", eleName = "liteContentInfo")
    private LiteContentInfo[] liteContentInfoList;

    /**
     * Returns the stored array directly, and null if no catalog list was set.
     */
    public LiteCatalogInfo[] getLiteCatalogInfoList() {
        return liteCatalogInfoList;
    }

    /**
     * Returns the stored array directly, and null if no content list was set.
     */
    public LiteContentInfo[] getLiteContentInfoList() {
        return liteContentInfoList;
    }

    public void setLiteCatalogInfoList(LiteCatalogInfo[] liteCatalogInfoList) {
        this.liteCatalogInfoList = liteCatalogInfoList;
    }

    public void setLiteContentInfoList(LiteContentInfo[] liteContentInfoList) {
        this.liteContentInfoList = liteContentInfoList;
    }
}

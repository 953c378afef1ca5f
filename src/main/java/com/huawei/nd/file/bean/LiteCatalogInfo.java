/*
 * Pairs one catalog ID with its directory etag, and serves as the element type of
 * MoveContentCatalogRes.liteCatalogInfoList.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class LiteCatalogInfo {
    private String catalogID;
    /**
     * A boxed Long, so it stays null when no etag was set.
     */
    private Long dirEtag;

    public String getCatalogID() {
        return catalogID;
    }

    public Long getDirEtag() {
        return dirEtag;
    }

    public void setCatalogID(String catalogID) {
        this.catalogID = catalogID;
    }

    public void setDirEtag(Long dirEtag) {
        this.dirEtag = dirEtag;
    }
}

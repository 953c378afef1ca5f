/*
 * Holds the directory etag returned after a catalog update, as a Long that is null when absent.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class UpdateCatalogRes {
    private Long dirEtag;

    public Long getDirEtag() {
        return dirEtag;
    }

    public void setDirEtag(Long dirEtag) {
        this.dirEtag = dirEtag;
    }
}

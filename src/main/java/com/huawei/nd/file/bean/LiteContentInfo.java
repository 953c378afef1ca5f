/*
 * Pairs one content ID with its file etag, and serves as the element type of
 * MoveContentCatalogRes.liteContentInfoList.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class LiteContentInfo {
    private String contentID;
    /**
     * A boxed Long, so it stays null when no etag was set.
     */
    private Long fileEtag;

    public String getContentID() {
        return contentID;
    }

    public Long getFileEtag() {
        return fileEtag;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public void setFileEtag(Long fileEtag) {
        this.fileEtag = fileEtag;
    }
}

/*
 * Holds the file etag returned after a content update, as a Long that is null when no etag was
 * set.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class UpdateContentInfoRes {
    private Long fileEtag;

    public Long getFileEtag() {
        return fileEtag;
    }

    public void setFileEtag(Long fileEtag) {
        this.fileEtag = fileEtag;
    }
}

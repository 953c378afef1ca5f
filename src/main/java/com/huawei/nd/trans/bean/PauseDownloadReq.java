/*
 * Holds one content ID for a pause-download request, with plain accessors.
 */
package com.huawei.nd.trans.bean;

public class PauseDownloadReq {

    private String contentID;

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }
}

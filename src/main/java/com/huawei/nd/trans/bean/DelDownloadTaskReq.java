/*
 * Holds a single content ID for a delete-download request.
 */
package com.huawei.nd.trans.bean;

public class DelDownloadTaskReq {
    private String contentID;

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }
}

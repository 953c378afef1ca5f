/*
 * Holds the directory-sync reply: a result code, a description and a SyncDirFileInfoRsp payload.
 */
package com.huawei.nd.file.bean;

import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.SyncDirFileInfoRsp;

@ResponseObject
public class SyncDirFileInfoResp {
    private String description;
    private int resultCode;
    /**
     * The field shares its name with its accessors. The description field here is named
     * description, not desc.
     */
    private SyncDirFileInfoRsp syncDirFileInfoRsp;

    public String getDescription() {
        return description;
    }

    public int getResultCode() {
        return resultCode;
    }

    public SyncDirFileInfoRsp getSyncDirFileInfoRsp() {
        return syncDirFileInfoRsp;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setSyncDirFileInfoRsp(SyncDirFileInfoRsp syncDirFileInfoRsp) {
        this.syncDirFileInfoRsp = syncDirFileInfoRsp;
    }
}

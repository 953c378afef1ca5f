/*
 * Request bean for the pcUploadFileRequest command: owner account, file count, total size, a list
 * of file entries, a new catalog name and a parent catalog ID. Its fields match the first six of
 * CreateUploadFileTaskReq, but the file list can only be set through the single-entry setter.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;
import com.huawei.nd.basic.bean.UploadContentInfo;

/**
 * The sort string starts with the six declared fields in declaration order, with uploadContentList
 * fourth.
 */
@Order(sort = "ownerMSISDN,fileCount,totalSize,uploadContentList,newCatalogName,parentCatalogID,updateContentID,fileVersion")
@RequestObject(command = "pcUploadFileRequest", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class GetUploadFirstReq {

    private String ownerMSISDN;
    private int    fileCount;
    /**
     * int, so totals above Integer.MAX_VALUE cannot be held.
     */
    private int    totalSize;
    @ArrayDesc(arrName = "uploadContentList",eleName = "uploadContentInfo")
    private UploadContentInfo[] uploadContentList;
    private String newCatalogName;
    private String parentCatalogID;


    public String getOwnerMSISDN() {
        return ownerMSISDN;
    }

    public void setOwnerMSISDN(String ownerMSISDN) {
        this.ownerMSISDN = ownerMSISDN;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public UploadContentInfo[] getUploadContentList() {
        return uploadContentList;
    }

    /**
     * Builds a new one-element array holding info on every call, replacing any previous list. With
     * no setter that takes a whole array, the setters can describe only one file entry at a time.
     */
    public void setUploadContentList(UploadContentInfo info) {
        this.uploadContentList = new UploadContentInfo[1];
        uploadContentList[0] = info;
    }

    public String getNewCatalogName() {
        return newCatalogName;
    }

    public void setNewCatalogName(String newCatalogName) {
        this.newCatalogName = newCatalogName;
    }

    public String getParentCatalogID() {
        return parentCatalogID;
    }

    public void setParentCatalogID(String parentCatalogID) {
        this.parentCatalogID = parentCatalogID;
    }
}

/*
 * Holds the parameters for an upload task: owner account, file count and total size, the list of
 * file entries, target catalog, and client and server task IDs. The file list can be set either as
 * a whole array or as a single entry, which replaces it with a one-element array.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.bean.UploadContentInfo;

public class CreateUploadFileTaskReq {

    private String ownerMSISDN;
    private int    fileCount;
    /**
     * int, so totals above Integer.MAX_VALUE cannot be held.
     */
    private int    totalSize;
    /**
     * The annotation gives uploadContentList as the array name and uploadContentInfo as the
     * element name for this field.
     */
    @ArrayDesc(arrName = "uploadContentList",eleName = "uploadContentInfo")
    private UploadContentInfo[] uploadContentList;
    private String newCatalogName;
    private String parentCatalogID;
    private int operation;
    private String path;
    private String X_EventID;
    private String clientTaskID;
    private String serverTaskID;

    private String contentID;

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getServerTaskID() {
        return serverTaskID;
    }

    public void setServerTaskID(String serverTaskID) {
        this.serverTaskID = serverTaskID;
    }

    /**
     * Stores the caller's array reference as given, without copying, so later changes to that
     * array show through getUploadContentList.
     */
    public void setUploadContentList(UploadContentInfo[] uploadContentList) {
        this.uploadContentList = uploadContentList;
    }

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
     * Overload for one file: allocates a fresh one-element array and puts info in slot 0, dropping
     * any list set before. A null info yields an array holding one null, not a null list.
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

     public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getClientTaskID() {
        return clientTaskID;
    }

    public void setClientTaskID(String clientTaskID) {
        this.clientTaskID = clientTaskID;
    }

    public void setX_EventID(String x_EventID) {
        X_EventID = x_EventID;
    }

    public String getX_EventID() {
        return X_EventID;
    }
}

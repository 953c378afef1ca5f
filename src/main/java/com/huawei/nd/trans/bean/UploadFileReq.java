/*
 * Builds a pcUploadFileRequest for the IUploadAndDownload path from the uploader number, the file
 * count, the total size, the content list, the catalog fields, the operation and the path. The
 * content list is set in one of two ways: as a whole array, or as one item wrapped into an array
 * of length one. clientTaskID and X_EventID are marked hidden and are not named in the @Order
 * list.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;
import com.huawei.nd.basic.bean.UploadContentInfo;

@RequestObject(command = "pcUploadFileRequest", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
@Order(sort = "ownerMSISDN,fileCount,totalSize,uploadContentList,newCatalogName,parentCatalogID,operation,path")
public class UploadFileReq {
    private String ownerMSISDN;// String 1 上传人号码
    /**
     * fileCount and totalSize are set on their own, and nothing here keeps them in step with the
     * length or contents of uploadContentList.
     */
    private int fileCount;//int 1 共多少个文件
    /**
     * As an int, totalSize tops out at 2,147,483,647 bytes.
     */
    private int totalSize;// int 1文件总大小（字节）
    /**
     * The array is described with the outer name "uploadContentList" and the element name
     * "uploadContentInfo".
     */
    @ArrayDesc(arrName = "uploadContentList", eleName = "uploadContentInfo")
    private UploadContentInfo[] uploadContentList;// 上传内容详细信息uploadContentInfo
    private String newCatalogName;
    private String parentCatalogID;// String 1 要上传的父目录ID
    private int operation;
    private String path;//String 1 上传路径

    @FieldProp(hide = true)
    private String clientTaskID;
    @FieldProp(hide = true)
    private String X_EventID;

    /**
     * Stores the caller's array reference as given, so a null array or an array of any length is
     * kept unchanged.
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
     * Each call replaces any earlier list with a fresh array of length one. A null argument gives
     * an array holding one null element, not a null list.
     */
    public void setUploadContentList(UploadContentInfo uploadContentInfo) {
        uploadContentList = new UploadContentInfo[1];// 为了序列化成个数只有一个的数组
        uploadContentList[0] = uploadContentInfo;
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
        this.X_EventID = x_EventID;
    }

    public String getX_EventID() {
        return X_EventID;
    }
}

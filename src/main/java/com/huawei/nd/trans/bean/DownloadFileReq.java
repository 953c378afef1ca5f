/*
 * Request bean for the downloadRequest command. Eight fields are listed in the sort annotation,
 * and each of the other seven carries FieldProp with hide set. The hidden ones hold the save path,
 * byte range, start point, size, file name and the client task and event IDs. The class holds
 * state only, and callers fill it through setters.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * The order here differs from declaration order: appName comes before MSISDN. The list includes
 * fileVersion and operation but none of the hidden fields.
 */
@Order(sort = "appName,MSISDN,contentID,OwnerMSISDN,entryShareCatalogID,fileVersion,operation,path")
@RequestObject(command = "downloadRequest", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class DownloadFileReq {

    private String MSISDN;
    private String appName;
    private String contentID;
    private String OwnerMSISDN;
    private String entryShareCatalogID;
    private int operation;
    private String path;
    /**
     * Boxed Long, so a version that was never set stays null instead of 0.
     */
    private Long fileVersion;
    /**
     * Hidden like the six fields below it; none of these seven appears in the sort string above.
     */
    @FieldProp(hide = true)
    private String X_EventID;
    @FieldProp(hide = true)
    private String savedPath;
    @FieldProp(hide = true)
    private int rangeEnd;
    @FieldProp(hide = true)
    private int startPoint;
    @FieldProp(hide = true)
    private int contentSize;
    @FieldProp(hide = true)
    private String fileName;
    @FieldProp(hide = true)
    private String clientDownloadTaskID;


    public Long getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(Long fileVersion) {
        this.fileVersion = fileVersion;
    }

    public int getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(int startPoint) {
        this.startPoint = startPoint;
    }

    public String getClientDownloadTaskID() {
        return clientDownloadTaskID;
    }

    public void setClientDownloadTaskID(String clientDownloadTaskID) {
        this.clientDownloadTaskID = clientDownloadTaskID;
    }

    public int getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public String getMSISDN() {
        return MSISDN;
    }

    public void setMSISDN(String MSISDN) {
        this.MSISDN = MSISDN;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }

    public String getOwnerMSISDN() {
        return OwnerMSISDN;
    }

    /**
     * The parameter ownerMSISDN differs from the field OwnerMSISDN only in case, so no this is
     * needed.
     */
    public void setOwnerMSISDN(String ownerMSISDN) {
        OwnerMSISDN = ownerMSISDN;
    }

    public String getEntryShareCatalogID() {
        return entryShareCatalogID;
    }

    public void setEntryShareCatalogID(String entryShareCatalogID) {
        this.entryShareCatalogID = entryShareCatalogID;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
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

    public void setX_EventID(String x_EventID) {
        X_EventID = x_EventID;
    }

    public String getX_EventID() {
        return X_EventID;
    }
}

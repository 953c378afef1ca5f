/*
 * Plain holder for the parameters of one download task: account and owner numbers, content and
 * catalog IDs, the download URL, local save path, size and range values, and client task and event
 * IDs. Unlike the annotated request beans, it carries no command or ordering annotation. Each
 * field is reached only through its own getter and setter, and no method reads another field.
 */
package com.huawei.nd.trans.bean;

public class CreateDownloadFileTaskReq {

    private String MSISDN;
    private String appName;
    private String contentID;
    private String OwnerMSISDN;
    private String entryShareCatalogID;
    /**
     * Primitive int, so an operation that was never set reads as 0 rather than null.
     */
    private int operation;
    private String path;
    private String downloadURL;
    /**
     * Boxed Long, unlike the int fields, so null can stand for a version that was never set.
     */
    private Long fileVersion;
    private String X_EventID;
    private String savedPath;
    /**
     * rangeEnd and contentSize are int, so values above Integer.MAX_VALUE cannot be stored here.
     */
    private int rangeEnd;
    private int contentSize;
    private String fileName;
    private String clientDownloadTaskID;


    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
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
     * The parameter differs from the field only in the case of its first letter, so the assignment
     * needs no this qualifier; the field keeps its capitalised name OwnerMSISDN.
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

    public Long getFileVersion() {
        return fileVersion;
    }

    public void setFileVersion(Long fileVersion) {
        this.fileVersion = fileVersion;
    }
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavedPath() {
        return savedPath;
    }

    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
    }


    public int getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(int rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public int getContentSize() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public String getClientDownloadTaskID() {
        return clientDownloadTaskID;
    }

    public void setClientDownloadTaskID(String clientDownloadTaskID) {
        this.clientDownloadTaskID = clientDownloadTaskID;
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

    /**
     * Same pattern as the owner setter: parameter x_EventID writes field X_EventID without this.
     */
    public void setX_EventID(String x_EventID) {
        X_EventID = x_EventID;
    }

    public String getX_EventID() {
        return X_EventID;
    }
}

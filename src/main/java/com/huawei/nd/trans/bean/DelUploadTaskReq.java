/*
 * Request bean for the delUploadTask command, sent under the same IUploadAndDownload path as the
 * other transfer requests, carrying account, upload task ID, file name and path.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

/**
 * The sort string lists all four fields in declaration order; each entry must match a field name
 * character for character.
 */
@Order(sort = "account,uploadTaskID,fileName,path")
@RequestObject(command = "delUploadTask", hwPath = "/richlifeApp/devapp/IUploadAndDownload")
public class DelUploadTaskReq {

    private String account;
    private String uploadTaskID;
    private String fileName;
    private String path;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUploadTaskID() {
        return uploadTaskID;
    }

    public void setUploadTaskID(String uploadTaskID) {
        this.uploadTaskID = uploadTaskID;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

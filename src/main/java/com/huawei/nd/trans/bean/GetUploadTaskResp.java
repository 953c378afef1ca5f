/*
 * Response bean for the upload task query: a result code, a description, and an array of
 * UploadTaskInfo entries. Each entry holds a task ID, an upload URL and its own array of
 * FileUploadInfo items. Two levels of ArrayDesc describe the outer array and the nested per-task
 * file arrays.
 */
package com.huawei.nd.trans.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.annotation.ValueObject;
import com.huawei.nd.basic.bean.FileUploadInfo;

@ResponseObject
public class GetUploadTaskResp {
    private int resultCode;
    private String desc;
    /**
     * The field name starts with upper case; the setter writes it without this because its
     * parameter is the lower-case uploadInfos.
     */
    @ArrayDesc(arrName = "array",eleName = "uploadTaskInfo")
    private UploadTaskInfo[] UploadInfos;

  

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String description) {
        this.desc = description;
    }

    public UploadTaskInfo[] getUploadInfos() {
        return UploadInfos;
    }

    public void setUploadInfos(UploadTaskInfo[] uploadInfos) {
        UploadInfos = uploadInfos;
    }

    /**
     * Static nested class marked ValueObject, so it can be created without an enclosing response
     * instance.
     */
    @ValueObject
    public static class UploadTaskInfo {
        private String taskID;
        private String uploadURL;
        /**
         * Per-task file list, described with the array name fileUploadInfos and the element name
         * fileUploadInfo.
         */
        @ArrayDesc(arrName = "fileUploadInfos",eleName = "fileUploadInfo")
        private FileUploadInfo[] fileUploadInfos;

        public String getTaskID() {
            return taskID;
        }

        public void setTaskID(String taskID) {
            this.taskID = taskID;
        }

        public String getUploadURL() {
            return uploadURL;
        }

        public void setUploadURL(String uploadURL) {
            this.uploadURL = uploadURL;
        }

        public FileUploadInfo[] getFileUploadInfos() {
            return fileUploadInfos;
        }

        public void setFileUploadInfos(FileUploadInfo[] fileUploadInfos) {
            this.fileUploadInfos = fileUploadInfos;
        }
    }
}

package com.huawei.nd.mgr.bean;

/**
 * Where a feedback file was uploaded: its file id, task id and address.
 */
public class Result {
    private String fileId;
    private String taskId;
    private String url;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

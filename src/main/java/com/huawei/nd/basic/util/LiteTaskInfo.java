package com.huawei.nd.basic.util;

import com.huawei.nd.basic.annotation.ValueObject;

/**
 * A task of an upload-task query: its task id and the content it uploads.
 */
@ValueObject
public class LiteTaskInfo {
    private String taskID;
    private String contentID;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String contentID) {
        this.contentID = contentID;
    }
}

package com.huawei.mcs.cloud.trans.data;

/**
 * An upload task whose state is asked for: its id, its content and the content's path.
 */
public class LiteTaskInfo {
    public String taskID;

    public String contentID;

    public String path;
}

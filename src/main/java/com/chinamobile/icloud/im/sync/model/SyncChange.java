/*
 * Holds one sync action with its timestamp, version and record count as plain properties, with no
 * validation or link between fields.
 */
package com.chinamobile.icloud.im.sync.model;

/**
 * 此类定义变化对象，其中记录变化对象的时间戳
 */
public class SyncChange {
    private SyncAction operation;//表示同步操作
    private long timestamp; //表示时间戳
    private long version;
    /**
     * Until set, count, timestamp and version stay 0 and operation stays null.
     */
    private int count; //表示同步总记录条数

    public SyncAction getOperation() {
        return operation;
    }

    public void setOperation(SyncAction operation) {
        this.operation = operation;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}

package com.chinamobile.contacts.im.call.model;

/**
 * Consecutive calls of one number shown as a single call-log row.
 */
public class CallLogGroup extends CallLogEntry {

    public void increaseCallCount() {
        setCount();
    }
}

package com.dorvonor.mmeeting.sdk.entity;

/** One key/value pair of a Properties row in a paged answer. */
public class Entry {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

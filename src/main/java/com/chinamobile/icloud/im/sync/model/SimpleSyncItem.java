/*
 * Exposes the inherited name under several getters: getValue, getContent, getText and getNote all
 * return what setValue stored.
 */
package com.chinamobile.icloud.im.sync.model;

public class SimpleSyncItem extends SyncItem {

    public SimpleSyncItem() {
        super();
    }

    public String getValue() {
        return name;
    }

    public void setValue(String value) {
        this.name = value;
    }

    public String getContent() {
        return name;
    }

    public String getText() {
        return name;
    }

    public String getNote() {
        return name;
    }
}

package com.chinamobile.contacts.im.mms2.action;

/**
 * Implemented by objects that can be refreshed.
 *
 */
public interface Refreshable {
    /**
     * Reloads the object's data.
     */
    void refresh();
}

/*
 * Single-method callback; implementers respond when notifyDataSet is invoked.
 */
package com.chinamobile.contacts.im.interfaces;

public interface DataSetnotify {
    void notifyDataSet();
}

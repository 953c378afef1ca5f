/*
 * Callback contract receiving a status type string, or a type plus a detail string.
 */
package com.chinamobile.icloud.im.sync.contact;

public interface ContactCallback {
    void onStatus(String type);
    void onStatusDetail(String type, String detail);
}

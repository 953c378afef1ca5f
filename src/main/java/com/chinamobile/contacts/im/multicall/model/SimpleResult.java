/*
 * Adds token and sessionId strings to the common result fields.
 */
package com.chinamobile.contacts.im.multicall.model;

public class SimpleResult extends BaseResult {
    public String token;

    public String sessionId;
}

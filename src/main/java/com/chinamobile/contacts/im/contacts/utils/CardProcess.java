/*
 * Callback for an asynchronous card update, given the current and last card ids.
 */
package com.chinamobile.contacts.im.contacts.utils;

public interface CardProcess {
    /**
     * 异步卡片更新
     */
    void process(int currId, int lastCard);
}

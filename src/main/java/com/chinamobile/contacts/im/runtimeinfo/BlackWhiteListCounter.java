package com.chinamobile.contacts.im.runtimeinfo;

import com.chinamobile.contacts.im.data.BlackWhiteListDBManager;

/**
 * Counts are read from the database on every call. Type 0 is the black list and type 1 is the
 * white list.
 */
public class BlackWhiteListCounter {

    public BlackWhiteListCounter() {
    }

    public int getBlackListCount() {
        int size = BlackWhiteListDBManager.getBlackWhiteListSize(0);
        return size;
    }

    public int getWhiteListCount() {
        int size = BlackWhiteListDBManager.getBlackWhiteListSize(1);
        return size;
    }
}

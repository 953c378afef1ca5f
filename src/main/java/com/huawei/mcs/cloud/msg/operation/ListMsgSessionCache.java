package com.huawei.mcs.cloud.msg.operation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message count of each conversation (by peer number) from the last session listing; restore and
 * delete use it to size their work.
 */
public final class ListMsgSessionCache {

    public static final Map<String, Integer> map = new ConcurrentHashMap<String, Integer>();

    private ListMsgSessionCache() {
    }

    public static void addMap(String msisdn, int msgNum) {
        if (msisdn != null) {
            map.put(msisdn, msgNum);
        }
    }

    public static void clearMap() {
        map.clear();
    }

    /** Cached count of the conversation, -1 when unknown. */
    public static int getValue(String msisdn) {
        Integer value = msisdn == null ? null : map.get(msisdn);
        return value == null ? -1 : value;
    }

    public static boolean isHaveNum() {
        return !map.isEmpty();
    }
}

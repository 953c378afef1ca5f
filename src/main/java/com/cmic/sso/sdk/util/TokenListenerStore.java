package com.cmic.sso.sdk.util;

import com.cmic.sso.sdk.authn.TokenListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The listener of each running request, by trace id, so that the first answer (result or
 * timeout) is delivered once.
 */
public class TokenListenerStore {
    private static final ConcurrentHashMap<String, TokenListener> listeners = new ConcurrentHashMap<String, TokenListener>();

    public static void put(String traceId, TokenListener listener) {
        listeners.put(traceId, listener);
    }

    public static TokenListener get(String traceId) {
        return traceId == null ? null : listeners.get(traceId);
    }

    public static void remove(String traceId) {
        if (traceId != null) {
            listeners.remove(traceId);
        }
    }

    public static boolean isMissing(String traceId) {
        return traceId == null || !listeners.containsKey(traceId);
    }
}

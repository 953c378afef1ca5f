package com.cmic.sso.sdk.util;

import java.util.UUID;

public class IdUtils {
    /** A new random id of 32 hex digits (trace ids, device id, key ids). */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

package com.chinamobile.precall.utils;

import java.io.Closeable;

public class IOUtils {

    /** Closes a stream or cursor, ignoring null and any error. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing to do
        }
    }
}

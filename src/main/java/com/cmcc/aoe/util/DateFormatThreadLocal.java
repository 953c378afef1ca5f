/*
 * Gives each thread its own SimpleDateFormat for one pattern, created on that thread's first
 * get(), since SimpleDateFormat is not thread-safe.
 */
package com.cmcc.aoe.util;

import java.text.SimpleDateFormat;

final class DateFormatThreadLocal extends ThreadLocal {
    final String pattern;

    DateFormatThreadLocal(String pattern) {
        super();
        this.pattern = pattern;
    }

    @Override
    protected final Object initialValue() {
        return new SimpleDateFormat(this.pattern);
    }
}

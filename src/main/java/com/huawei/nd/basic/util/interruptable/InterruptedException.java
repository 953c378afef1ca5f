/*
 * Unchecked exception for interrupted jobs; constructors take a message, a cause or both, so
 * callers need not declare it.
 */
package com.huawei.nd.basic.util.interruptable;

/**
 * This is a uncheked exception and it's RuntimeException.
 *
 */
public class InterruptedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InterruptedException(String detailMessage) {
        super(detailMessage);
        // Fixes the cause as null, so a later initCause call throws.
        initCause(null);
    }

    public InterruptedException(String detailMessage, Throwable throwable) {
        super(detailMessage);
        initCause(throwable);
    }

    public InterruptedException(Throwable throwable) {
        super(throwable);
    }

}

package com.draderex.openability.net.exception;

/** An HTTP request of the open-ability client that failed (e.g. an error status). */
public class BaseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BaseException(String message) {
        super(message);
    }
}

package com.huawei.nd.basic.exception;

/**
 * A request field that must be set was left unset when the request was wrapped.
 */
public class FieldNotInitException extends Exception {

    private static final long serialVersionUID = 1L;

    public FieldNotInitException(String message) {
        super(message);
    }
}

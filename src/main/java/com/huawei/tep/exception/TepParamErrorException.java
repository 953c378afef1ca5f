package com.huawei.tep.exception;

/**
 * Thrown by the TEP HTTP layer when a request is built with an unusable parameter (no URL, a
 * missing upload file ...).
 */
public class TepParamErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    public TepParamErrorException(String message) {
        super(message);
    }
}

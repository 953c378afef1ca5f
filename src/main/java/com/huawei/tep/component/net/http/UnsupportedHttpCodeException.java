package com.huawei.tep.component.net.http;

/**
 * An HTTP status code that the callback does not accept.
 */
public class UnsupportedHttpCodeException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int httpCode;

    public UnsupportedHttpCodeException(int httpCode) {
        super("unsupported http code " + httpCode);
        this.httpCode = httpCode;
    }

    public int getHttpCode() {
        return httpCode;
    }
}

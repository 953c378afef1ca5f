/*
 * Read-only holder for an integer error code and its message text.
 */
package com.chinamobile.callinfo.model;

public class ErrorInfo {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}

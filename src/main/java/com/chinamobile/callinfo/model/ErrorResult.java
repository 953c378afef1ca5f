/*
 * Serializable carrier for an error code and message, filled by NetworkTask.sendError and read
 * back in failure callbacks.
 */
package com.chinamobile.callinfo.model;

import java.io.Serializable;

public class ErrorResult implements Serializable{

    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

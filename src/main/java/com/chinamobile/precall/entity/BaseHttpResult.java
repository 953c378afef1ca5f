package com.chinamobile.precall.entity;

/**
 * The common part of the call-show service replies: whether the request succeeded, and its message.
 */
public class BaseHttpResult {

    private boolean success;

    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

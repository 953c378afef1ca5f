package com.chinamobile.precall.entity;

/**
 * A failed request as BaseHttp hands it to onFail: result code and message.
 */
public class ErrorEntity {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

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

package com.huawei.nd.basic.util;

/**
 * Why a call failed: the code (a server code, an HTTP status or one of ErrorCode's) and its text.
 * NDResponse.notifyError hands it to the observers as the data of the notification.
 */
public class ErrorInfo {

    private final int errorCode;

    private final String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getDescripe() {
        return description;
    }

    /** The description, which callers pass on as the text of a further error. */
    @Override
    public String toString() {
        return description;
    }
}

package com.dorvonor.mmeeting.sdk.soap;

/**
 * Result of one conference server call: the server's code (200 is success; 100 no network, 500
 * no answer, 87 invalid parameters, as set locally) and its description from the error code table.
 */
public class Response {
    private int code;
    private String description = "";

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[code=" + code + ", description=" + description + "]";
    }
}

package com.evledex.scanlib.constant;

/** The scan server's verdict on a scanned address (checkret), or OVERTIME when no verdict came. */
public enum UrlSafetyStatus {
    SECURITY("0"),
    DANGER("1"),
    UNKNOWN("2"),
    OVERTIME("-1");

    private final String type;

    UrlSafetyStatus(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

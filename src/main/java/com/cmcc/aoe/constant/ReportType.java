package com.cmcc.aoe.constant;

/**
 * Report categories that each carry an int code; fromCode maps codes 1 to 4 back to a constant.
 */
public enum ReportType {

    DNS(1),
    PASS(2),
    LONG(3),
    SENDER(4);

    public final int code;

    /**
     * Any other code, e.g. 0 or 5, returns null, so callers must check the result.
     */
    public static ReportType fromCode(int code){
        switch(code){
            case 1:
                return DNS;
            case 2:
                return PASS;
            case 3:
                return LONG;
            case 4:
                return SENDER;
            default:
                return null;
        }
    }

    ReportType(int code){
        this.code = code;
    }
}

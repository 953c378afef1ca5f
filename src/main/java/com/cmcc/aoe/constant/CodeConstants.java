package com.cmcc.aoe.constant;

/**
 * Holds a copy of ActionCode.errorCode, taken once when this class is initialized.
 */
public final class CodeConstants {
    public static final int errorCode;

    static {
        errorCode = ActionCode.errorCode;
    }
}

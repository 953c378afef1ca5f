package com.cmcc.aoe.constant;

/**
 * Message codes (Message.what) between the AOE service and the apps it serves: errorCode is the
 * message that carries a status in "errorCode" (CallbackUtil.sendErrorCode).
 */
public final class ActionCode {
    public static final int errorCode = 25;
}

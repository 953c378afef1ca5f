package com.huawei.nd.basic.util;

/**
 * Two states telling whether a user is signed in or signed out.
 */
public enum LoginState {
    LOGINED, LOGOUT
}

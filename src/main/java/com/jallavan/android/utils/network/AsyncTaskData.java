/*
 * Serializable async task result: an int code, with -1 for an unknown error and -2 for a network
 * error, plus an untyped payload.
 */
package com.jallavan.android.utils.network;

import java.io.Serializable;

public class AsyncTaskData implements Serializable {
    public static final int CODE_NETWORK_ERROR = -2;// 网络错误
    public static final int CODE_UNKNOW_ERROR = -1;// 未知错误

    public int code;
    public Object data;
}

package com.cmcc.aoe.net;

/**
 * Socket事件回调接口。
 * 
 */

public interface SocketEventListener {
    /**
     * 连接成功时触发。
     */
    void onConnected();

    /**
     * 无法连接、读错误、写错误时触发。
     * 
     * @param error
     *            错误码。
     */
    void onDisconnected(int error);
}

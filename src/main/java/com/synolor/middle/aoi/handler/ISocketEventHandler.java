/*
 * Contract for turning raw socket bytes into AOI messages, optionally with an Android Handler,
 * plus connect and disconnect hooks.
 */
package com.synolor.middle.aoi.handler;

import android.os.Handler;

import com.synolor.gegw.aoi.protocol.IAoiMessage;

/**
 * Socket事件处理接口
 */
public interface ISocketEventHandler {
    IAoiMessage processPackage(byte[] data) throws Exception;

    IAoiMessage processPackage(byte[] data, Handler handler) throws Exception;

    void connect();

    void disconnect();
}

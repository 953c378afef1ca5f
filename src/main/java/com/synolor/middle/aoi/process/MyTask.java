/*
 * Callback contract for timed socket tasks. It defines delays in milliseconds (SEND_DELAY 5000,
 * RSP_DELAY 10000), integer tags naming task kinds, and hooks for connection, disconnection,
 * timeouts and response outcomes.
 */
package com.synolor.middle.aoi.process;

import android.content.Context;
import android.os.Handler;

import com.synolor.gegw.aoi.protocol.RSP;

public interface MyTask {

    int SEND_DELAY = 5 * 1000;

    int RSP_DELAY = 10 * 1000;

    // 已有的任务类型
    int TAG_HEART = 1;

    int TAG_TIMEOUT = 2;

    int TAG_TIMEOUT_HEART = 3;

    /**
     * Tags are plain int values, so each task kind needs its own distinct number.
     */
    int TAG_SMSREFUSED = 20;

    // aoi socket 连接成功
    void onSocketConnected(Handler handler,Context ctx);

    // aoi socket 断开
    void onSocketDisconnected(Handler handler,Context ctx);

    // 响应超时，断开连接
    void onRSPTimeOut(Handler handler,Context ctx);

    // 心跳响应超时
    void onSocketTimeOutDisconnected(Handler handler,Context ctx);

    // 任务名称
    String getTaskName();

    // 响应处理成功
    void onTaskHanlerSucc(RSP rsp,Context ctx);

    // 响应处理出现错误
    void onTaskHanlerError(Handler handler, int status,Context ctx);

}

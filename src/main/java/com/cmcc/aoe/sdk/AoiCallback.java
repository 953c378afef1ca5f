package com.cmcc.aoe.sdk;

import android.content.Context;

/**
 * for aoi functionality. 在使用的进程(aoisdk可能会在多进程环境中使用)中实现该接口。
 *
 */
public abstract class AoiCallback {
    /**
     * 实现类初始化时注入context
     *
     * @param context
     */
    public abstract void setContext(Context context);

    /**
     * register的结果
     *
     * @param retCode
     *            结果码
     * @param token
     *            token
     */
    public abstract void onInit(int retCode, String token);

    /**
     * 通知状态
     */
    public abstract void onState(int state);

    /**
     * data上报结果
     *
     * @param code
     *            上报结果
     * @param data
     *            承载数据
     */
    public abstract void onPostData(int code, byte[] data);

    /**
     * data接收
     *
     * @param code
     *            结果码
     * @param data
     *            承载数据
     */
    public abstract void onNotifyData(int code, byte[] data);

    /**
     * unregister的结果
     *
     * @param retCode
     */
    public abstract void onUnregister(int retCode);

    public abstract void onFindToken(int retCode, String token);
}

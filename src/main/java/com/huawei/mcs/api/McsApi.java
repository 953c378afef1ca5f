package com.huawei.mcs.api;

import android.content.Context;

import com.huawei.mcs.api.auth.McsAuthApi;
import com.huawei.mcs.api.file.McsFileApi;
import com.huawei.mcs.api.mcloud.McsMcloudApi;
import com.huawei.mcs.api.msg.McsMsgApi;
import com.huawei.mcs.api.oauth.McsOAuthApi;
import com.huawei.mcs.api.setting.McsConfApi;
import com.huawei.mcs.api.share.McsShareApi;
import com.huawei.mcs.api.trans.McsTransApi;

/**
 * <p>Title: 基础接口</p>
 * <p>Description: 基础接口</p>
 */
public interface McsApi {
    /**
     * Interface version string exposed to callers; update it when the method set below changes.
     */
    public final static String API_VERSION = "2.0";

    /**
     * 初始化
     */
    void init(Context context);

    /**
     * 检查属性
     *
     * @param key
     * @param value
     * @return
     */
    boolean check(String key, String value);

    /**
     * 获取属性
     *
     * @param key
     * @return
     */
    String get(String key);

    /**
     * 设置属性
     *
     * @param key
     * @param value
     */
    void set(String key, String value);

    /**
     * 认证模块
     *
     * @return
     */
    McsAuthApi mcsAuthApi();

    /**
     * 云空间模块
     *
     * @return
     */
    McsMcloudApi mcsMcloudApi();

    /**
     * 文件模块
     *
     * @return
     */
    McsFileApi mcsFileApi();

    /**
     * 传输模块
     *
     * @return
     */
    McsTransApi mcsTransApi();

    /**
     * 消息模块
     *
     * @return
     */
    McsMsgApi mcsMsgApi();

    /**
     * 共享模块
     *
     * @return
     */
    McsShareApi mcsShareApi();

    /**
     * 设置模块
     *
     * @return
     */
    McsConfApi mcsConfApi();

    /**
     * oauth模块
     *
     * @return
     */
    McsOAuthApi mcsOAuthApi();

    /**
     * sdk事件
     */
    enum SdkEvent {
        /**
         * Events the SDK reports about its own availability and the state of the login.
         */
        NOT_FOUND,  // SDK未找到
        NOT_AVALIABLE,  // SDK不可用
        NOT_AUTHRIZED,  // 没有权限
        NOT_LOGIN,  // 没有用户登录
        TIMEOUT,    // 超时
        /**
         * The only value that signals the SDK is usable; every other value is a failure or missing
         * condition.
         */
        ONLINE      // 上线
    };
}

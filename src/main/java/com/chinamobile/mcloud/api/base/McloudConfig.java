/*
 * Global configuration store for the Mcloud API. Every method hands its arguments straight to the
 * static McsConfig with the same name, and returns its result unchanged. Storage, defaults and
 * persistence are therefore all decided by McsConfig. The String constants are the key names used
 * with get and set for the logged-in user's data. For example, get(USER_TOKEN) reads the value
 * stored under "user_token". init or setContext passes an Android Context through to McsConfig.
 * Calls that depend on that Context should come after it.
 */
package com.chinamobile.mcloud.api.base;

import android.content.Context;

import com.huawei.mcs.base.config.McsConfig;

import java.util.Map;

/**
 * 全局配置存储类
 */
public class McloudConfig {
    /**
     * 用户登录ID
     */
    public final static String USER_LOGIN_ID = "user_loginid";

    /**
     * 用户账号
     */
    public final static String USER_ACCOUNT = "user_account";

    public final static String USER_SYSID = "user_sysid";


    public final static String USER_PINTYPE = "user_pintype";

    /**
     * 用户在目前系统逻辑标识
     */
    public final static String USER_TOKEN = "user_token";
    /**
     * 用户在目前系统逻辑标识的过期时间
     */
    public final static String USER_TOKEN_EXPIRE = "user_token_expire";

    /**
     * 用户在第三方系统标识$C,版本1
     */
    public final static String USER_SECURE1 = "user_secure1";

    /**
     * 用户在第三方系统标识$C,版本2
     */
    public final static String USER_SECURE2 = "user_secure2";

    /**
     * authorization 的key
     */
    public final static String USER_AUTHOR_KEY = "user_author_key";

    /**
     * 用户密码的sha值
     */
    public final static String USER_PASS_SHA = "user_pass_sha";

    /**
     * 和开放平台认证使用的token信息
     */
    public final static String USER_ACCESS_TOKEN = "userext_accessToken";


    /**
     * Forwards the Context to McsConfig.init.
     */
    public static void init(Context context) {
        McsConfig.init(context);
    }

    public static String get(String key) {
        return McsConfig.get(key);
    }

    /**
     * defValue is passed through, and McsConfig decides when it is returned instead of a stored
     * value.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return McsConfig.getBoolean(key, defValue);
    }

    public static Object getObject(String key) {
        return McsConfig.getObject(key);
    }

    public static void set(String key, Object value) {
        McsConfig.set(key, value);
    }

    public static void setContext(Context ctx) {
        McsConfig.setContext(ctx);
    }

    public static Context getContext() {
        return McsConfig.getContext();
    }

    public static void setString(String key, String value) {
        McsConfig.setString(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        McsConfig.setBoolean(key, value);
    }

    public static void setInt(String key, int value) {
        McsConfig.setInt(key, value);
    }

    /**
     * Separate from set and setString: it goes to McsConfig.setDynamicConfig.
     */
    public static void setDynamicConfig(String key, String value) {
        McsConfig.setDynamicConfig(key, value);
    }

    public static void remove(String key){
        McsConfig.remove(key);
    }

    /**
     * Passes the whole map in one call, not one entry at a time.
     */
    public static void save(Map<String, String> config){
        McsConfig.save(config);
    }

    /**
     * 获取当前所有服务域名，及配置， 可能会有敏感信息
     */
    public static Map<String, String> getServInfo() {
        return McsConfig.getServInfo();
    }

    /**
     * Returns whatever map McsConfig.getExtInfo gives, without copying it.
     */
    public static Map<String, String> getExtInfo() {
        return McsConfig.getExtInfo();
    }
}

/*
 * Holds authentication options and results for auth listeners: enums for login, password,
 * registration and reset types, client update details and free-form string fields. It also has
 * static helpers that map login and password types to the codes "0" to "3" and back. In each
 * mapping, both directions use the same code for each constant, so a change to one switch must be
 * matched in its partner to keep round trips intact.
 */
package com.huawei.mcs.api.auth;

import java.util.Map;

public class McsAuthNode {
    public enum UserType
    {
        account,
        bindMobile,
        bindEmail,
        email;
    }

    public enum RegTyp
    {
        cellPhone;
    }

    public enum PwdType
    {
        encrypted,//已加密
        original,//原始
        dynamic,
        thirdParty;
    }

    public enum LoginStatus
    {
        /**
         * 初始状态
         */
        none,
        /**
         * 活跃状态
         */
        active,
        /**
         * 非活跃状态
         */
        inactive,
        /**
         * 停机状态
         */
        disabled
    }
    public enum ResetType
    {
        /**
         * 手机号码方式
         */
        cellPhone,
        /**
         * 第三方方式
         */
        thirdParty
    }

    /**
     * Declared without static, so an instance can only be created through an enclosing
     * McsAuthNode, as the clientVersion field does; all update details are kept as plain strings.
     */
    public class ClientVersion {
        public String version;
        public String description;
        public String size;
        public String updateMode;
        public String md5;
        public String forceupdate;
        public String name;
        public String url;
    }

    /**
     * 登录类型转换为字符串
     * @param loginType
     * @return
     */
    public static String changeLoginType2Str(UserType loginType) {
        // Null input returns null; otherwise each constant maps to its code, so bindEmail gives
        // "2".
        if (loginType != null) {
            switch (loginType) {
                case account: {
                    return "0";
                }

                case bindMobile: {
                    return "1";
                }

                case bindEmail: {
                    return "2";
                }

                case email: {
                    return "3";
                }
            }
        }
        return null;
    }

    /**
     * 字符串转换为登录类型
     * @param type
     * @return
     */
    public static UserType changeStr2LoginType(String type) {
        if (type != null) {
            // type must be decimal integer text, since Integer.valueOf throws
            // NumberFormatException for anything else. A number outside 0 to 3, such as "7", falls
            // out of the switch and returns null.
            switch (Integer.valueOf(type)){
                case 0:
                    return UserType.account;

                case 1:
                    return UserType.bindMobile;

                case 2:
                    return UserType.bindEmail;

                case 3:
                    return UserType.email;
            }
        }
        return null;
    }

    /**
     *
     * 密码类型转换为字符串
     * @param type
     * @return
     */
    public static String changePassType2Str(PwdType type) {
        if (type != null) {
            switch (type) {
                case encrypted: {
                    return "0";
                }

                case original: {
                    return "1";
                }

                case dynamic: {
                    return "2";
                }

                case thirdParty: {
                    return "3";
                }
            }
        }
        return null;
    }

    /**
     *
     * 字符串转换为密码类型
     * @param type
     * @return
     */
    public static PwdType changeStr2PassType(String type) {
        // The rules match changeStr2LoginType: "2" gives dynamic, other numbers give null, and
        // non-numeric text throws NumberFormatException.
        if (type != null) {
            switch (Integer.valueOf(type)){
                case 0:
                    return PwdType.encrypted;

                case 1:
                    return PwdType.original;

                case 2:
                    return PwdType.dynamic;

                case 3:
                    return PwdType.thirdParty;
            }
        }
        return null;
    }

    public UserType userType;
    public PwdType pwdType;
    public RegTyp regTyp;
    public ResetType resetType;

    public int timeout;
    public byte[] captcha;
    public Map<String, String> fields;
    /**
     * Created eagerly, so callers can fill in its fields without a null check.
     */
    public ClientVersion clientVersion = new ClientVersion();
    public boolean isOffline;
}

package com.huawei.mcs.api.auth;

import com.huawei.mcs.api.base.McsOperation;

/**
 * <p>Title: Mcs Authentication Api</p>
 * <p>Description: Mcs Authentication Api</p>
 */
public interface McsAuthApi {
    /**
     * 用户登陆准备
     *
     * @param notifier
     * @param listener
     * @param account
     * @return
     */
    McsOperation prepareLogin(Object notifier, McsAuthListener listener, String account);

    /**
     * 用户登陆
     *
     * @param notifier
     * @param listener
     * @param account  用户名
     * @param pwd      用户密码
     * @param captcha  验证码
     * @param loginType    登陆方式
     * @param pwdType      密码类型
     * @return
     */
    McsOperation authLogin(Object notifier, McsAuthListener listener, String account, String pwd, String captcha, McsAuthNode.UserType loginType, McsAuthNode.PwdType pwdType);

    /**
     * 用户登陆状态
     */
    void loginStatus();

    /**
     * 用户登出
     *
     * @param notifier
     * @param listener
     * @param isOffline
     * @return
     */
    McsOperation authLogout(Object notifier, McsAuthListener listener, boolean isOffline);

    /**
     * 刷新登陆的token
     *
     * @param notifier
     * @param listener
     * @param isOffline
     * @return
     */
    McsOperation authRefresh(Object notifier, McsAuthListener listener, boolean isOffline);

    /**
     * 修改密码
     *
     * @param notifier
     * @param listener
     * @param pwdOld   旧密码
     * @param pwdNew   新密码
     * @return
     */
    McsOperation modifyPwd(Object notifier, McsAuthListener listener, String pwdOld, String pwdNew);

    /**
     * 重置密码准备
     *
     * @param notifier
     * @param listener
     * @param user
     * @param resetType
     * @return
     */
    McsOperation prepareResetPwd(Object notifier, McsAuthListener listener, String user, McsAuthNode.ResetType resetType);

    /**
     * 重置密码
     *
     * @param notifier
     * @param listener
     * @param pwdNew    新密码
     * @param user      用户重置密码的登陆号码
     * @param validCode 用户登陆验证码
     * @return
     */
    McsOperation resetPwd(Object notifier, McsAuthListener listener, String pwdNew, String user, McsAuthNode.ResetType resetType, String validCode);

    /**
     * 用户注册准备
     *
     * @param notifier
     * @param listener
     * @param user
     * @param regType
     * @return
     */
    McsOperation prepareRegister(Object notifier, McsAuthListener listener, String user, McsAuthNode.RegTyp regType);


    /**
     * 用户注册
     *
     * @param notifier
     * @param listener
     * @param user    用户登陆号码
     * @param pwd    用户登陆密码
     * @param regType    用户登陆号码类型
     * @param validCode    用户登陆验证码
     * @return
     */
    McsOperation register(Object notifier, McsAuthListener listener, String user, String pwd, McsAuthNode.RegTyp regType, String validCode);

    /**
     * 检查软件版本更新
     *
     * @param notifier
     * @param listener
     * @param version    软件版本
     * @return
     */
    McsOperation checkUpdate(Object notifier, McsAuthListener listener, String version);

}

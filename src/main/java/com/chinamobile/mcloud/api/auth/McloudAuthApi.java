/*
 * Declares the account operations: password, single sign-on and passport login, logout, session
 * refresh, registration, password reset and change, and update checks. Each call takes a caller
 * tag and an McloudAuthListener and returns a McloudOperation handle.
 */
package com.chinamobile.mcloud.api.auth;

import com.chinamobile.mcloud.api.base.McloudOperation;

import java.util.Map;

public interface McloudAuthApi {

	/**
	 * pwdtype says in which form srcPasswd is given: encrypted, original, dynamic code or third
	 * party.
	 */
	McloudOperation mcloudLogin(Object tag, McloudAuthListener listener,String srcUsername,String srcPasswd,String validNumber,McloudAuthNode.PwdType pwdtype, boolean bEncrypted, Map<String, String> optionalField) ;
	 /**
     * mcloud 单点登录
     * @param username 账号用户名
     * @param token 单点登陆token
     * @param userid 用户id
     * @param devicetocken 设备Id
     * @param version 版本号
     * @param channel 渠道号
     * @param doubleauthenticate 双因子认证参数，为空时使用默认值
     * @param optionalFields 可选字段
     */
	McloudOperation mcloudSsoLogin(Object tag, McloudAuthListener listener, String username,
			String token, String userid, String devicetocken, String clientKey, String version,
			String channel, String doubleauthenticate, Map<String, String> optionalFields);
	McloudOperation passportSsoLogin(Object tag,  McloudAuthListener listener,  String indentifyToken,  String passportToken);
	McloudOperation mcloudLogout(Object tag,  McloudAuthListener listener,  boolean clearUserInfo);
	McloudOperation mcloudRefresh(Object tag, McloudAuthListener listener,boolean force) ;
	McloudOperation prepareRegister(Object tag, McloudAuthListener listener, String account, McloudAuthNode.RegTyp regTyp);
	McloudOperation prepareLogin(Object tag,  McloudAuthListener listener, String validNumber);
	McloudOperation register(Object tag, McloudAuthListener listener,String account,String pwd, String verificationCode,String phoneToken);
	/**
	 * prepareResetPwd and resetPwd take the same validNumber and ResetType arguments; resetPwd
	 * adds the verification code and a modify token.
	 */
	McloudOperation prepareResetPwd(Object tag, McloudAuthListener listener,String validNumber,McloudAuthNode.ResetType newNode) ;
	McloudOperation resetPwd(Object tag, McloudAuthListener listener,String validNumber, String verificationCode,McloudAuthNode.ResetType newNode,String modifyToken);
	McloudOperation modifyPwd(Object tag, McloudAuthListener listener,String username, String oldPwd, String newPwd);
    McloudOperation checkUpdate(Object tag, McloudAuthListener listener, String appVersion);

}

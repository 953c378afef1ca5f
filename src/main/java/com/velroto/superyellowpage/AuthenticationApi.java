package com.velroto.superyellowpage;

import com.velroto.superyellowpage.entity.AuthenticationBean;
import com.velroto.superyellowpage.entity.LogoutBean;
import com.velroto.superyellowpage.entity.RegisterBean;

/**
 * Phone-number sign-up flow: registerAccount returns an auth_id (status 0 on success).
 * authenticateAccount exchanges it with the received code for an auth_token (0 success, 1
 * failure). logoutAccount ends the registration. The find methods look up stored values by uid.
 */
public interface AuthenticationApi {
	/**
	 * 通过uid获取AuthId
	 */
	public String findAuthIdByUid(String uid);
	
	/**
	 * 通过uid获取AuthToken
	 */
	public String findAuthTokenByUid( String uid);
	
	/**
	 * 获取已注册的uid
	 */
	public String findRegisterUid();

	
    /**
     * @param api_key
     *            检索key字符串 Y
     * @param uid
     *            用户账号，可为手机号码 Y
     * @param expertCode
     *            验证方式，1：开启动态验证码，2：提供了supplier_account与auth_token用于动态验证
     *            Y
     * @return 返回0, RegisterBean里边携带的是auth_id,auth_id作为用户注册标识
     */
	public RegisterBean registerAccount(String api_key, String uid,
			int expertCode);

   /**
     * @param api_key
     *            检索key字符串 Y
     * @param auth_id
     *            上一步验证时获得的auth_id Y
     * @param supplier_account
     *            接口注册时所用的uid
     * @param valid_code
     *            用户收到的验证码
     * @return 返回0：表示验证成功，auth_token用于后续开发的接口验证;
     *         返回1：表示验证失败
     */
	public AuthenticationBean authenticateAccount(String api_key,
			String auth_id, String supplier_account, String valid_code);

	  /**
     * @param api_key
     *            检索key字符串 Y
     * @param supplier_account
     *            注册时使用的uid
     * @return 注销结果
     */
	public LogoutBean logoutAccount(String api_key, String supplier_account);
}

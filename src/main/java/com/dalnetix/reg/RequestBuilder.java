/*
 * Holds the parameters shared by every registration and login handler, which read them through
 * getters while building their request URLs. Most getters return the stored value unchanged, while
 * getBasedPwd, getPwd and getCredential derive their result on each call. setPwd feeds both the
 * raw code and basedPwd, so one value serves as the k parameter, the CinBase64 password and the
 * hashed p parameter.
 */
package com.dalnetix.reg;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 统一的事务请求参数接口，为具体各个注册及登录协议，提供可能需要的参数接口
 * 
 */
public class RequestBuilder {

	/**
	 * Starts as an empty string rather than null, so getPwd never puts the text null at the front
	 * of the digest input when setDomain is not called.
	 */
	private String domain = "";
	private String email;
	private String basedPwd;
	private String code;
	private String nickName;
	private long oem;
	private String _name = null;
	private String smsCode;
	private String clientTypeVersion;
	private Long mobileNo;
	private String credential;
	private Long userid;

	/** basedPwd的CinBase64编码 */
	public String getBasedPwd() {
		// Throws NullPointerException if setPwd has not been called, since basedPwd is assigned
		// only there.
		return CinBase64.encode(this.basedPwd.getBytes());
	}

	/** 获取客户端平台类型及版本 */
	public String getClientTypeVersion() {
		return clientTypeVersion;
	}

	/** 获取验证码（与setPwd设置的值相同） */
	public String getCode() {
		return code;
	}

	/** 免密码登录的凭据 */
	public byte[] getCredential() {
		return CinConvert.toByteArray(credential);
	}

	/** 服务器域名 */
	public String getDomain() {
		return domain;
	}

	/** 邮箱账号 */
	public String getEmail() {
		return email;
	}

	/** 获取手机号码 */
	public Long getMobileNo() {
		return mobileNo;
	}

	/** 姓名 */
	public String getName() {
		return _name;
	}

	/** 昵称 */
	public String getNickName() {
		return nickName;
	}

	/** OEM唯一标识 */
	public long getOem() {
		return oem;
	}

	/** 普通籍登录密码的加密结果：CinBase64（SHA(domain + ":" + password)） */
	public String getPwd() throws UnsupportedEncodingException, NoSuchAlgorithmException {
		// Example: with domain example.com and password abc, the digest covers the UTF-8 bytes of
		// example.com:abc. SHA is the JDK name for SHA-1, so this gives 20 bytes, which are then
		// CinBase64-encoded. A null code is hashed as the text null.
		MessageDigest md = MessageDigest.getInstance("SHA");
		byte[] bytes = md.digest((this.getDomain() + ":" + this.code).getBytes("UTF-8"));
		return CinBase64.encode(bytes);
	}

	public String getSmscode() {
		return smsCode;
	}

	public Long getUserid() {
		return userid;
	}

	/**
	 * 设置客户端平台类型及版本
	 */
	public void setClientTypeVersion(String clientTypeVersion) {
		this.clientTypeVersion = clientTypeVersion;
	}

	/** 设置免密码登录的凭据 */
	public void setCredential(String credential) {
		this.credential = credential;
	}

	/**
	 * 设置服务器域名
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/** 设置邮箱账号 */
	public void setEmail(String email) {
		this.email = email;
	}

	/** 设置移动设置手机号码 */
	public void setMobileNo(Long mobileNo) {
		this.mobileNo = mobileNo;
	}

	/** 设置姓名 */
	public void setName(String _name) {
		this._name = _name;
	}

	/** 设置昵称 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/** 设置OEM唯一标识 */
	public void setOem(long oem) {
		this.oem = oem;
	}

	/** 设置普通籍登录密码 */
	public void setPwd(String code) {
		this.code = code;
		this.basedPwd = code;
	}

	/** 设置手机收到的短信验证码 */
	public void setSmscode(String smsCode) {
		this.smsCode = smsCode;
	}

	/** 设置用户ID */
	public void setUserid(Long userid) {
		this.userid = userid;
	}
}

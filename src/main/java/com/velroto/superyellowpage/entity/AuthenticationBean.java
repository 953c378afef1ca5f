package com.velroto.superyellowpage.entity;

/**
 * 验证码认证应答
 */
public class AuthenticationBean {
	private int status;
	private String authId;
	private String authToken;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

}

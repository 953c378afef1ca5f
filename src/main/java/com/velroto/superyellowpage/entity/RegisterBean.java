package com.velroto.superyellowpage.entity;

/**
 * 注册（获取验证码）应答
 */
public class RegisterBean {
	private int status;
	private String message;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}

package com.velroto.superyellowpage.entity;

/**
 * 注销应答
 */
public class LogoutBean {
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}

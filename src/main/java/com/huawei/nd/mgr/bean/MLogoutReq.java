/*
 * Holds five string values for a logout request, with a getter and setter for each and no
 * annotations. All five stay null until their setters are called.
 */
package com.huawei.nd.mgr.bean;

public class MLogoutReq {
	
	private String appid;
	private String service;
	/**
	 * The accessors are getKeep_session and setKeep_session, matching the field name exactly.
	 */
	private String keep_session;
	private String st;
	private String once;

	public String getAppid() {
		return this.appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getSt() {
		return this.st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getOnce() {
		return this.once;
	}

	public void setOnce(String once) {
		this.once = once;
	}

	public String getService() {
		return this.service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getKeep_session() {
		return this.keep_session;
	}

	public void setKeep_session(String keep_session) {
		this.keep_session = keep_session;
	}

}

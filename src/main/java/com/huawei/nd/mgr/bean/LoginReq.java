/*
 * Holds the values of one login request, which the class annotations bind to the
 * /tellin/thirdlogin.do path on the AAS server, with a getter and setter for every field. The
 * setters for secinfo, pintype and dycpwd also write into static MyApp fields. Whichever LoginReq
 * set those last decides what MyApp holds, while each getter reads only its own bean's field.
 */
package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.LoginProp;
import com.huawei.nd.basic.annotation.RequestObject;
import com.huawei.nd.basic.util.MyApp;

/**
 * No command is set in this annotation, unlike the command-based requests.
 */
@RequestObject(hwPath="/tellin/thirdlogin.do",server="AAS")
@LoginProp
public class LoginReq {

	private String msisdn;
	private String secinfo;
	private String clienttype;
	private String pintype;
	private String dycpwd;
	private String cpid;
	private String verfycode;
	private String requstip;
	private String loginMode;
	private String mac;
	private String UID;
	/**
	 * Hidden, so this field is never written to the request XML.
	 */
	@FieldProp(hide = true)
	private String fxToken;
	private String extInfo;
	private String random;
	private String version;

	public String getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(String extInfo) {
		this.extInfo = extInfo;
	}

	/**
	 * The hide flag does not limit these accessors, so callers can set and read fxToken like any
	 * other field.
	 */
	public String getFxToken() {
		return fxToken;
	}

	public void setFxToken(String fxToken) {
		this.fxToken = fxToken;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public String getSecinfo() {
		return secinfo;
	}

	/**
	 * The field is written before MyApp.secinfo, and a null argument sets both to null.
	 */
	public void setSecinfo(String secinfo) {
		this.secinfo = secinfo;
		// Also copies the value into static MyApp state, which outlives this bean.
		MyApp.secinfo = secinfo;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getClienttype() {
		return this.clienttype;
	}

	public void setClienttype(String clienttype) {
		this.clienttype = clienttype;
	}

	public String getPintype() {
		return this.pintype;
	}

	/**
	 * The parameter is spelled pinttype, and the same value goes to the field and to
	 * MyApp.pinType. A later call on any instance overwrites the static copy.
	 */
	public void setPintype(String pinttype) {
		this.pintype = pinttype;
		// Also copies the value into static MyApp.pinType.
		MyApp.pinType = pinttype;
	}

	public String getDycpwd() {
		return this.dycpwd;
	}

	/**
	 * getDycpwd reads only the field, so a value placed in MyApp.dycpwd elsewhere does not show up
	 * through this bean.
	 */
	public void setDycpwd(String dycpwd) {
		this.dycpwd = dycpwd;
		// Also copies the value into static MyApp.dycpwd.
		MyApp.dycpwd = dycpwd;
	}

	public String getCpid() {
		return this.cpid;
	}

	public void setCpid(String cpid) {
		this.cpid = cpid;
	}

	public String getVerfycode() {
		return this.verfycode;
	}

	public void setVerfycode(String verfycode) {
		this.verfycode = verfycode;
	}

	public String getRequstip() {
		return this.requstip;
	}

	public void setRequstip(String requstip) {
		this.requstip = requstip;
	}

	public String getMac() {
		return this.mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getLoginMode() {
		return this.loginMode;
	}

	public void setLoginMode(String loginMode) {
		this.loginMode = loginMode;
	}

	public String getUID() {
		return this.UID;
	}

	public void setUID(String UID) {
		this.UID = UID;
	}

}

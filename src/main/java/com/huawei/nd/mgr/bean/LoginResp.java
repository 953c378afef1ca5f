/*
 * Holds a response from the AAS server: an int result code and a description, several token and
 * ticket strings, identifiers for the user, device and login, heartime and expiretime values, and
 * nested ServerInfo and UserExtInfo objects. Fields are filled through their FieldProp key names
 * and read back through getters. Every method only stores or returns one field, so nothing here
 * checks or converts the data.
 */
package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.ResponseObject;
import com.huawei.nd.basic.bean.ServerInfo;
import com.huawei.nd.basic.bean.UserExtInfo;

/**
 * Each FieldProp keyName names the response key that fills the field below it.
 */
@ResponseObject(needFetchKeyName = true, server = "AAS")
public class LoginResp {
	/**
	 * The "return" key is read as an int here.
	 */
	@FieldProp(keyName = "return")
	private int resultCode;
	/**
	 * The key, not the Java name, decides which response entry lands here, so renaming description
	 * leaves the mapping intact as long as keyName stays "desc".
	 */
	@FieldProp(keyName = "desc")
	private String description;

	@FieldProp(keyName = "token")
	private String token;
	@FieldProp(keyName = "nduid")
	private String nduid;

	@FieldProp(keyName = "account")
	private String account;

	@FieldProp(keyName = "userid")
	private String userid;
	@FieldProp(keyName = "sbc")
	private String sbc;
	@FieldProp(keyName = "imspwd")
	private String imspwd;
	
	@FieldProp(keyName = "deviceid")
	private String deviceid;// 设备信息ID
	@FieldProp(keyName = "loginid")
	private String loginid;// 登陆ID

	/**
	 * heartime is kept as a String, unlike the int expiretime, so any numeric use needs the caller
	 * to parse it.
	 */
	@FieldProp(keyName = "heartime")
	private String heartime;
	
	/**
	 * This is a primitive int, so it reads 0 when it is not set.
	 */
	@FieldProp(keyName = "expiretime")
	private int expiretime;
	
	@FieldProp(keyName = "domain")
	private String domain;
	
	@FieldProp(keyName = "extSecInfo")
	private String extSecInfo;
	
	/**
	 * Holds a whole ServerInfo object rather than a string, and it is null until setServerinfo is
	 * called.
	 */
	@FieldProp(keyName = "serverinfo")
	private ServerInfo serverinfo;
	
	@FieldProp(keyName = "passID")
	private String passID;
	
	@FieldProp(keyName = "authToken")
	private String authToken;
	
	@FieldProp(keyName = "areaCode")
	private String areaCode;
	
	@FieldProp(keyName = "userExtInfo")
	private UserExtInfo userExtInfo;
	
	@FieldProp(keyName = "tmpTicket")
	private String tmpTicket;
	


	public int getExpiretime() {
		return expiretime;
	}

	public void setExpiretime(int expiretime) {
		this.expiretime = expiretime;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getLoginid() {
		return loginid;
	}

	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}

	/**
	 * resultCode is a primitive int, so it is 0 until set, and this value alone cannot tell a
	 * returned 0 from a code that was never set.
	 */
	public int getResultCode() {
		return this.resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The parameter name differs from the field, and the value is stored as description unchanged.
	 */
	public void setDescription(String deppicScription) {
		this.description = deppicScription;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}



	public String getNduid() {
		return nduid;
	}

	public void setNduid(String nduid) {
		this.nduid = nduid;
	}

	public String getAccount() {
		return this.account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSbc() {
		return this.sbc;
	}

	public void setSbc(String sbc) {
		this.sbc = sbc;
	}

	public String getImspwd() {
		return imspwd;
	}

	public void setImspwd(String imspwd) {
		this.imspwd = imspwd;
	}

	public String getHeartime() {
		return heartime;
	}

	public void setHeartime(String heartime) {
		this.heartime = heartime;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getExtSecInfo() {
		return extSecInfo;
	}

	public void setExtSecInfo(String extSecInfo) {
		this.extSecInfo = extSecInfo;
	}

	/**
	 * Returns the stored reference, not a copy, so a caller that changes the ServerInfo changes
	 * what this bean holds.
	 */
	public ServerInfo getServerinfo() {
		return serverinfo;
	}

	public void setServerinfo(ServerInfo serverinfo) {
		this.serverinfo = serverinfo;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	
	public String getAuthToken() {
		return authToken;
	}
	
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	
	public String getAreaCode() {
		return areaCode;
	}
	
	public void setUserExtInfo(UserExtInfo userExtInfo) {
		this.userExtInfo = userExtInfo;
	}
	
	/**
	 * Like getServerinfo, this hands back the same UserExtInfo object the setter received.
	 */
	public UserExtInfo getUserExtInfo() {
		return userExtInfo;
	}
	
	public void setTmpTicket(String tmpTicket) {
		this.tmpTicket = tmpTicket;
	}
	
	public String getTmpTicket() {
		return tmpTicket;
	}
	
	/**
	 * passID and tmpTicket are stored as given, including null, with no checks.
	 */
	public void setPassID(String passID) {
		this.passID = passID;
	}
	
	public String getPassID() {
		return passID;
	}
}

/*
 * Maps the root element of the third-party login reply. Only returnResult, the serverinfo element
 * (bound to ServiceInfo), clientVersion and desc carry @Element annotations, and all of them are
 * optional. strict=false lets unknown elements be skipped. The remaining public fields have no XML
 * binding here.
 */
package com.huawei.mcs.custom.mCloudAuth.data.thirdLogin;

import com.huawei.mcs.auth.data.checkVersion.ClientVersion;

import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class ThirdLoginResult {

	@Element(name = "return", required = false)
	public String returnResult;

	@Element(name = "serverinfo", required = false)
	public ServerInfo ServiceInfo;

	@Element(name = "clientVersion", required = false)
	public ClientVersion clientVersion;

	@Root(strict = false)
	public static class ServerInfo {
		@Element(name = "tmpTicket", required = false)
		public String tmpTicket;

		@Element(name = "passID", required = false)
		public String passID;

		@Override
		public String toString() {
			return "ServerInfo [tmpTicket=" + tmpTicket + ", passID=" + passID + "]";
		}
	}

	/**
	 * These fields have no mapping annotation, so any value they hold is assigned by other code.
	 */
	public String token;
	@Element(name = "desc", required = false)
	public String desc;
	public String heartime;
	public String userid;
	public String sbc;
	public String imspwd;
	public String domain;
	public String svnuser;
	public String svnpwd;
	public String svnlist;
	public String htslist;
	public Map serverinfo;
	public String extSecInfo;

	public String account;
	public String deviceId;
	public String expiryDate;
	public int expiretime;
	public String authToken;
	public String areaCode;
	public String loginid;

	public String usrPwd;

	public String provCode;

	public Map<String, Object> userExtInfo;

	public String funcId;
	public String lastloginip;
	public int atExpiretime;
	public String srvInfoVer;

	@Override
	public String toString() {
		// The text lists the Map field serverinfo rather than the parsed ServiceInfo object, and
		// omits desc; int fields print 0 when never set.
		return "returnResult: " + returnResult + " sbc: " + sbc + " imspwd:" + imspwd + " token: " + token
				+ " loginid: " + loginid + " heartime: " + heartime + " userid: " + userid + " domain: " + domain
				+ " svnuser: " + svnuser + " svnpwd: " + svnpwd + " svnlist: " + svnlist + " htslist: " + htslist
				+ " serverinfo: " + serverinfo + " extSecInfo: " + extSecInfo + " account: " + account + " deviceId: "
				+ deviceId + " expiretime: " + expiretime + " usrPwd: " + usrPwd + " expiryDate: " + expiryDate
				+ " authToken: " + authToken + " areaCode: " + areaCode + " provCode: " + provCode + " userExtInfo: "
				+ userExtInfo + " funcId:" + funcId + " lastloginip:" + lastloginip + " clientVersion: " + clientVersion
				+ " atExpiretime:" + atExpiretime+" srvInfoVer:"+srvInfoVer;
	}

}

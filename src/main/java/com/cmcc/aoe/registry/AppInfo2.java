package com.cmcc.aoe.registry;

/**
 * A registered app: the version it registered with, the token the gateway gave it, and how it
 * relates to other app ids (a secondary id registered under a primary one).
 */
public class AppInfo2 extends AppInfo {
	public String version;
	public String token;
	public String primaryAppId;
	public String secondAppId;
	public String appKey;
	public String extra;

	public AppInfo2(String appId, String version, String token) {
		super(appId, null);
		this.version = version;
		this.token = token;
	}

	@Override
	public String toString() {
		return "AppInfo2 [appId=" + appId + ", packageName=" + packageName + ", version=" + version
				+ ", secondAppId=" + secondAppId + "]";
	}
}

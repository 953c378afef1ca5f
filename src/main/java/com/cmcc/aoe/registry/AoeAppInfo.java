package com.cmcc.aoe.registry;

/**
 * An installed app that carries an AOE service: its app id, package, service class, service
 * version, last update time and whether the service is private (not exported: "1").
 */
public class AoeAppInfo {
	public String appId;
	public String packageName;
	public String serviceName;
	public String version;
	public String updateTime;
	public String privateFlag;

	@Override
	public String toString() {
		return "AoeAppInfo [appId=" + appId + ", packageName=" + packageName + ", version=" + version
				+ ", privateFlag=" + privateFlag + "]";
	}
}

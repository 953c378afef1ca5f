package com.cmcc.aoe.registry;

/**
 * An app that uses the push service: its app id, package and label.
 */
public class AppInfo {
	public String appId;
	public String packageName;
	public String appName;

	public AppInfo(String appId, String packageName) {
		this.appId = appId;
		this.packageName = packageName;
	}

	public String getName() {
		return appName;
	}
}

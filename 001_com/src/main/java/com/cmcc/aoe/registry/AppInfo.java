package com.cmcc.aoe.registry;

/**
 * An app that uses the push service: its app id and package (and its label when known).
 */
public class AppInfo {
	public String appId;
	public String packageName;
	public String name;

	public AppInfo(String appId, String packageName) {
		this.appId = appId;
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}
}

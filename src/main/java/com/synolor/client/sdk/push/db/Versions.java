package com.synolor.client.sdk.push.db;

/**
 * The push SDK version that an application package carries (row of VERSIONS).
 */
public class Versions {
	private String id;
	private String version;
	private String packagename;
	private String appid;

	public Versions() {
	}

	public Versions(String version, String packagename, String appid) {
		this.version = version;
		this.packagename = packagename;
		this.appid = appid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
}

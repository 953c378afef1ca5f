package com.synolor.client.sdk.push.db;

/**
 * A registered application (row of APPS), with the columns of a task.
 */
public class APP {
	private String id;
	private String appId;
	private String type;
	private byte[] content;
	private String packageName;
	private String status;
	private String dt;
	private String timeout;

	public APP() {
	}

	public APP(String appId, String type, byte[] content, String packageName, String status, String timeout) {
		this.appId = appId;
		this.type = type;
		this.content = content;
		this.packageName = packageName;
		this.status = status;
		this.timeout = timeout;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getTimeout() {
		return timeout;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}
}

/*
 * Holds one application entry's name, version, note, size, url, service, sdk, interval and type.
 * Every field is written through a setter, and sdk is the only one read back through a getter.
 */
package com.cmcc.sso.process;

public final class AppDetail {
	private String name;
	private int version;
	private String note;
	private float size;
	private String url;
	private String service;
	private String sdk;
	private long interval;
	private String type;
	
	public final String getSdk() {
		return sdk;
	}
	public final void setSize(float size) {
		this.size = size;
	}
	public final void setVersion(int version) {
		this.version = version;
	}
	public final void setInterval(long interval) {
		this.interval = interval;
	}
	public final void setName(String name) {
		this.name = name;
	}
	public final void setUrl(String url) {
		this.url = url;
	}
	public final void setNote(String note) {
		this.note = note;
	}
	public final void setService(String service) {
		this.service = service;
	}
	public final void setSdk(String sdk) {
		this.sdk = sdk;
	}
	public final void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Prints every field in declaration order inside "AppDetail [...]", so fields never set show
	 * as null, 0 or 0.0.
	 */
	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AppDetail [name=")
				.append(name)
				.append(", version=")
				.append(version)
				.append(", note=")
				.append(note)
				.append(", size=")
				.append(size)
				.append(", url=")
				.append(url)
				.append(", service=")
				.append(service)
				.append(", sdk=")
				.append(sdk)
				.append(", interval=")
				.append(interval)
				.append(", type=")
				.append(type)
				.append("]");
		return builder.toString();
	}
}

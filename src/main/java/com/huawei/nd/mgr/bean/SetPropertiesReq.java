/*
 * Holds connection settings: channel, access name and key, auth type, three addresses and two
 * timeouts, with defaults for channel and both timeouts. Its @RequestObject command is
 * "getDiskInfo", the same as GetDiskInfoReq's, so NDWrapper would give it a <getDiskInfo> root.
 */
package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.annotation.RequestObject;

@RequestObject(command="getDiskInfo")
public class SetPropertiesReq {
	/**
	 * The default channel stays in place unless setChannel replaces it; string fields left null
	 * are skipped by NDWrapper.
	 */
	private String channel="10000023";
	private String accessName;
	private String accessKey;
	private String authType;
	private String midAddr;
	private String oseAddr;
	private String aasAddr;
    /**
     * Both int defaults are non-zero, and only Integer.MIN_VALUE would make NDWrapper treat these
     * fields as unset.
     */
    private int timeout = 5000;
    private int upTimeout = 10;
    public int getUpTimeout() {
		return upTimeout;
	}

	public void setUpTimeout(int upTimeout) {
		this.upTimeout = upTimeout;
	}

	public String getMidAddr() {
		return midAddr;
	}

	public void setMidAddr(String midAddr) {
		this.midAddr = midAddr;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getAccessName() {
		return accessName;
	}

	public void setAccessName(String accessName) {
		this.accessName = accessName;
	}

	public String getAccessKey() {
		return accessKey;
	}

	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setAasAddr(String aasAddr) {
		this.aasAddr = aasAddr;
	}
	
	public String getOseAddr() {
		return oseAddr;
	}

	public void setOseAddr(String oseAddr) {
		this.oseAddr = oseAddr;
	}

	public String getAasAddr() {
		return aasAddr;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
	public int getTimeout() {
		return timeout;
	}
	
	
}

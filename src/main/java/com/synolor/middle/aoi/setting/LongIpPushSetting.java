/*
 * Holds the push server address, port and IMSI that PushSettingSP reads from or writes to system
 * settings; only the IMSI can change after construction.
 */
package com.synolor.middle.aoi.setting;

public class LongIpPushSetting {
	private String ipPushIPAddress;
	private String ipPushPort;

	private String IMSI;

	public LongIpPushSetting(String ipPushIPAddress, String ipPushPort,
			String iMSI) {
		super();
		this.ipPushIPAddress = ipPushIPAddress;
		this.ipPushPort = ipPushPort;
		IMSI = iMSI;
	}



	public String getIpPushIPAddress() {
		return ipPushIPAddress;
	}
	public String getIpPushPort() {
		return ipPushPort;
	}
	public String getIMSI() {
		return IMSI;
	}

	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}
}

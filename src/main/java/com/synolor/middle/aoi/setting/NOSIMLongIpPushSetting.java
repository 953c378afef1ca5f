/*
 * Holds the push server address, port and IMEI that PushSettingSP stores for the no-SIM case.
 * These share the IP and port keys with LongIpPushSetting, so saving either one overwrites the
 * other's address and port.
 */
package com.synolor.middle.aoi.setting;

public class NOSIMLongIpPushSetting {

	private String ipPushIPAddress;
	private String ipPushPort;
	
	private String IMEI;
	

	public NOSIMLongIpPushSetting(String ipPushIPAddress, String ipPushPort,
								  String iMEI) {
		this.ipPushIPAddress = ipPushIPAddress;
		this.ipPushPort = ipPushPort;
		IMEI = iMEI;
	}


	/**
	 * @return the ipPushIPAddress
	 */
	public String getIpPushIPAddress() {
		return ipPushIPAddress;
	}
	/**
	 * @return the ipPushPort
	 */
	public String getIpPushPort() {
		return ipPushPort;
	}

	/**
	 * @return the iMEI
	 */
	public String getIMEI() {
		return IMEI;
	}

	/**
	 * @param iMEI the iMEI to set
	 */
	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}
	
	
	
}

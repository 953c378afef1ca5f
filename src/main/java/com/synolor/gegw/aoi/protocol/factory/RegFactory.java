package com.synolor.gegw.aoi.protocol.factory;

import com.synolor.gegw.aoi.protocol.REG;

/**
 * Builds the REG messages of a client: to the AOI DNS (asks for a gateway) and to the gateway.
 */
public class RegFactory extends BaseFactory {

	/** REG to the AOI DNS for the device id; with an IMSI it registers as a mobile user. */
	public static REG getClientToAoiDNS(String lid, String imsi) {
		return new REG(lid, getM_SEQ(), imsi);
	}

	/** REG to the gateway with the device id ("LID=" form) and the client's user agent. */
	public static REG getClientToAoiGateway(String lid, String imsi, UserAgent ua) {
		return new REG("LID=" + lid, getM_SEQ(), imsi, ua);
	}
}

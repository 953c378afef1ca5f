package com.cmcc.aoe.datastore;

/**
 * The AOI gateway that the AOI DNS answered with (plain and SSL port), and the IMSI it was
 * asked for.
 */
public final class AoiAddress {
	public String address;
	public int port;
	public int sslPort;
	public String imsi;

	public AoiAddress(String address, int port, int sslPort, String imsi) {
		this.address = address;
		this.port = port;
		this.sslPort = sslPort;
		this.imsi = imsi;
	}

	@Override
	public String toString() {
		return "AoiAddress [address=" + address + ", port=" + port + ", sslPort=" + sslPort + "]";
	}
}

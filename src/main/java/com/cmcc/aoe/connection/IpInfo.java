/*
 * Holds an IP address and a port tied to a ConnectionManager, starting with an empty address and
 * port 6500.
 */
package com.cmcc.aoe.connection;

final class IpInfo {
	final ConnectionManager manager;
	String ip;
	int port;

	IpInfo(ConnectionManager manager) {
		this.manager = manager;
		ip = "";
		port = 6500;
	}
	@Override
	public String toString() {
		return "IPInfo [ip=" + ip + ", port=" + port + "]";
	}
}

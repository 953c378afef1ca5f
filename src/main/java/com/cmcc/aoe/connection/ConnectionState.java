/*
 * The three connection states that AoiConnectionBase moves through under its state lock.
 */
package com.cmcc.aoe.connection;

public enum ConnectionState {
	EDisconnected, EConnecting, EConnected;

	private ConnectionState() {
	}
}

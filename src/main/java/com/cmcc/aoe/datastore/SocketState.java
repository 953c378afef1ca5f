package com.cmcc.aoe.datastore;

/**
 * State of the push service's socket.
 */
public enum SocketState {
	AOE_SOCK_CONNETING, AOE_SOCK_CONNECTED, AOE_SOCK_DISCONNECTED
}

package com.dalnetix.cinclient.service.event;

/**
 * Result of CinUser.keepAlive.
 */
public interface Event4KeepAlive {
	void onKeepAliveOK();

	void onKeepAliveFailed();
}

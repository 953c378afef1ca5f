package com.dalnetix.cinclient.service.event;

/**
 * Result of CinAsk: whether a number is online.
 */
public interface Event4Ask {
	void onUserOnline(long mobileNo);

	void onUserNotOnline(long mobileNo, long lastLogonTime);

	void onAskFailed(long mobileNo);
}

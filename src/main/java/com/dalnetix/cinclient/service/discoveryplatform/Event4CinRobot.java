package com.dalnetix.cinclient.service.discoveryplatform;

/**
 * Results of a discovery-platform request.
 */
public interface Event4CinRobot {
	void initWithVersionFailed();

	void initWithVersionOK();

	void initWithoutVersionFailed();

	void initWithoutVersionOK();

	void robotListExpired();
}

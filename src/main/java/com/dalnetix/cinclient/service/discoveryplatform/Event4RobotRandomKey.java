package com.dalnetix.cinclient.service.discoveryplatform;

/**
 * Results of a discovery-platform request.
 */
public interface Event4RobotRandomKey {
	void getRandomKeyFailed();

	void getRandomKeyOK(byte[] data);
}

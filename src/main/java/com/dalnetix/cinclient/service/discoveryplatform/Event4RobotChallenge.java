package com.dalnetix.cinclient.service.discoveryplatform;

/**
 * Results of a discovery-platform request.
 */
public interface Event4RobotChallenge {
	void subFailed();

	void subOK();

	void unSubFailed();

	void unSubOK();
}

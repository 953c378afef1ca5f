package com.dalnetix.cinclient.service.discoveryplatform;

/**
 * Results of a discovery-platform request.
 */
public interface Event4RobotInfo {
	void takeRobotInfoFailed();

	void takeRobotInfoOk(CinRobotInfo cinRobotInfo);
}

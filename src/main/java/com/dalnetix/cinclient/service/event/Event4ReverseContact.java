package com.dalnetix.cinclient.service.event;

/**
 * Results of a CIN service request.
 */
public interface Event4ReverseContact {
	void findReverseContactFailed(byte status, String text);

	void findReverseContactOK();

	void processing();
}

package com.dalnetix.cinclient.service.event;

/**
 * Results of a CIN service request.
 */
public interface Event4PreciseSearch {
	void searchFailed(byte status, String reason);

	void searchOK();
}

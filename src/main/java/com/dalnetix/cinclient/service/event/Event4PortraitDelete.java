package com.dalnetix.cinclient.service.event;

/**
 * Results of a CIN service request.
 */
public interface Event4PortraitDelete {
	void onDelPortraitFailed();

	void onDelPortraitOK();
}

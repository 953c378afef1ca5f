package com.dalnetix.cinclient.service.event;

/**
 * Results of a CIN service request.
 */
public interface Event4DefaultPortrait {
	void getDefaultPortraitFailed(long value);

	void getDefaultPortraitOK(long value, byte[] data);
}

package com.dalnetix.cinclient.service.event;

import com.dalnetix.cinclient.dialog.Event4SendVoice;

/**
 * Results of a CIN service request.
 */
public interface Event4VoiceMoodSend extends Event4SendVoice {
	void onDeleteFailed();

	void onDeleteOK();
}

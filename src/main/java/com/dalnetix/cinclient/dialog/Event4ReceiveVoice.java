package com.dalnetix.cinclient.dialog;

/**
 * Events of a dialog.
 */
public interface Event4ReceiveVoice {
	void onReceiveClip(long cmdNo, byte[] bytes);

	void onReceiveEnd();

	void onRegSessionFailed();

	void onRegSessionOk();
}

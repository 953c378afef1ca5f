package com.dalnetix.cinclient.dialog;

/**
 * Events of a dialog.
 */
public interface Event4Message {
	void onSendMessageFailedNeedPicVerify(ClientMessage clientMessage);

	void onSendMessagePeerOffline(ClientMessage clientMessage);

	void sendFailed();

	void sendOK();

	void setMobileNo();
}

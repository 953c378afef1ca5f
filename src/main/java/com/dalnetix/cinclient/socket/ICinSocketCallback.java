package com.dalnetix.cinclient.socket;

/**
 * What a CIN socket tells its owner about the connection.
 */
public interface ICinSocketCallback {
	void onconnected();

	void onSendBack(int length);

	void onRecvBack(int length);

	void disconnected();

	void connectFailed();
}

package com.dalnetix.cinclient;

/**
 * Progress of a client update download.
 */
public interface ICinDownloaderCallback {
	void onConnectFailed();

	void onConnected();

	void onDisconnected();

	void onGetInfoFailed();

	void onGetInfoOk(int index, int index2, int index3);

	void onPackageReceived(int index, byte[] data);

	void onPackageReceivedFailed(int index);
}

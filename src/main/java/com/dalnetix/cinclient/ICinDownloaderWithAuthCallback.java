package com.dalnetix.cinclient;

/**
 * Progress of an authenticated client update download.
 */
public interface ICinDownloaderWithAuthCallback {
	void onAuthenticateFailed(String text);

	void onAuthenticateOk();

	void onChallengeFailed(String text);

	void onChallengeOk(byte[] data);

	void onConnectFailed();

	void onConnected();

	void onDisconnected();

	void onGetInfoFailed(String text, String text2);

	void onGetInfoOk(String text, int index, byte status, int index2, int index3);

	void onPackageReceived(String clientImage, int packageIndex, byte[] imageData);

	void onPackageReceivedFailed(String text, int index, String text2);
}

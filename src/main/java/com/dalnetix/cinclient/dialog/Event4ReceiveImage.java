package com.dalnetix.cinclient.dialog;

/**
 * Events of a dialog.
 */
public interface Event4ReceiveImage {
	void onPackageReceiveFailed(ClientImage image, int index);

	void onPackageReceived(ClientImage clientImage, int packageIndex, byte[] imageData);

	void onThumbReceiveFaild(ClientImage image);

	void onThumbReceived(ClientImage clientImage, byte[] thumbData);
}

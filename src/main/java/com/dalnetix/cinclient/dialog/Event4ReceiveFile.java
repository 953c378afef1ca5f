package com.dalnetix.cinclient.dialog;

/**
 * Events of a dialog.
 */
public interface Event4ReceiveFile {
	void onPackageReceiveFailed(ClientFile file, int index);

	void onPackageReceived(ClientFile clientImage, int packageIndex, byte[] imageData);

	void onThumbReceiveFailed(ClientFile file);

	void onThumbReceiveOk(ClientFile file, byte[] data);
}

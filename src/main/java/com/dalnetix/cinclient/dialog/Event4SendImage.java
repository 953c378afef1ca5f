package com.dalnetix.cinclient.dialog;

/**
 * Events of a dialog.
 */
public interface Event4SendImage extends Event4Message {
	void onSendImageFailedNeedPicVerify(ClientImage clientimage);

	void onSendImageFailedOverQuota(ClientImage clientimage);

	void onSendIndexFailed(ClientImage clientImage);

	void onSendIndexOK(ClientImage clientImage);

	void onSendPackageFailed(ClientImage clientImage, int index);

	void onSendPackageOK(ClientImage clientImage, int index);

	void onSendThumbFailed(ClientImage clientImage);

	void onSendThumbOK(ClientImage clientImage);
}

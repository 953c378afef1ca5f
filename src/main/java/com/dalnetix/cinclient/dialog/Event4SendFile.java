package com.dalnetix.cinclient.dialog;

/**
 * Events of a dialog.
 */
public interface Event4SendFile {
	void onSendFileFailedNeedPicVerify(ClientFile file);

	void onSendFileFailedOverQuota(ClientFile file);

	void onSendIndexFailed(ClientFile clientImage);

	void onSendIndexOK(ClientFile clientImage);

	void onSendPackageFailed(ClientFile clientImage, int index);

	void onSendPackageOK(ClientFile clientImage, int index);

	void onSendThumbFailed(ClientFile clientImage);

	void onSendThumbOK(ClientFile clientImage);
}

package com.dalnetix.cinclient.service.event;

import com.dalnetix.cinclient.service.CinPortrait;
/**
 * Results of a CIN service request.
 */
public interface Event4PortraitUpload {
	void onSendIndexFailed(CinPortrait clientImage);

	void onSendIndexOK(CinPortrait clientImage);

	void onSendPackageFailed(CinPortrait clientImage, int index);

	void onSendPackageOK(CinPortrait clientImage, int index);

	void onSendThumbFailed(CinPortrait clientImage);

	void onSendThumbOK(CinPortrait clientImage);
}

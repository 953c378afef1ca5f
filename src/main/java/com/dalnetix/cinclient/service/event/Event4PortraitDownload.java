package com.dalnetix.cinclient.service.event;

import com.dalnetix.cinclient.service.CinPortrait;
/**
 * Results of a CIN service request.
 */
public interface Event4PortraitDownload {
	void onPackageReceiveFailed(CinPortrait portrait, int index);

	void onPackageReceived(CinPortrait clientImage, int packageIndex, byte[] imageData);

	void onThumbReceiveFaild(CinPortrait portrait);

	void onThumbReceived(CinPortrait clientImage, byte[] thumbData);
}

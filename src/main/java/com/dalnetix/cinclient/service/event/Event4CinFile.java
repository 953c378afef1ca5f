package com.dalnetix.cinclient.service.event;

import com.dalnetix.cinclient.service.CinFile;
/**
 * Results of a CIN service request.
 */
public interface Event4CinFile {
	void onGetFileIndexFailed();

	void onGetFileIndexOK(CinFile cinFile);

	void onGetPackageFailed(int index);

	void onGetPackageOK(int index, byte[] data);

	void onGetThumbFailed();

	void onGetThumbOk(byte[] data);
}

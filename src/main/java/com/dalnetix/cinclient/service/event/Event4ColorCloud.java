package com.dalnetix.cinclient.service.event;

import com.dalnetix.cinclient.service.ColorCloud;
import com.dalnetix.cinclient.service.entity.ColorCloudFileInfo;

import java.util.List;

/**
 * Results of a CIN service request.
 */
public interface Event4ColorCloud {
	void failedInvoke(ColorCloud colorCloud);

	void getFileInvoke(ColorCloud colorCloud);

	void getFileListInvoke(ColorCloud colorCloud, List<ColorCloudFileInfo> files);

	void getGetUserInfoInvoke(ColorCloud colorCloud, boolean flag, long value, String text);

	void saveFileInvoke(ColorCloud colorCloud);
}

/*
 * Holds image details decoded from a CinMessage. The message constructor walks every header and
 * stores the values of types 1, 3, 4, 5, 6 and 7 in matching fields, and the getters expose them
 * read-only.
 */
package com.dalnetix.cinclient.service.entity;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class CinLogonImageInfo {

    public CinLogonImageInfo() {

    }

    public CinLogonImageInfo(CinMessage message) {
	for (CinHeader header : message.getHeaders()) {
	    // Header types not listed are ignored, a missing type leaves its field at 0, and a
	    // repeated type keeps the last value seen.
	    switch (header.getType()) {

	    case 0x1:
		_imageId = header.getInt64();
		break;

	    case 0x3:
		// The casts to int keep only the low 32 bits, so values beyond int range wrap.
		_fileSize = (int) header.getInt64();
		break;

	    case 0x4:
		_packageSize = (int) header.getInt64();
		break;

	    case 0x5:
		_startTime = header.getInt64();
		break;

	    case 0x6:
		_endTime = header.getInt64();
		break;

	    case 0x7:
		_level = (int) header.getInt64();
		break;
	    }
	}
    }

    public long getEndTime() {
	return this._endTime;
    }

    public int getFileSize() {
	return this._fileSize;
    }

    public long getImageId() {
	return this._imageId;
    }

    public String getImageName() {
	return this._imageName;
    }

    public int getLevel() {
	return this._level;
    }

    public int getPackageSize() {
	return this._packageSize;
    }

    public long getStartTime() {
	return this._startTime;
    }

    @Override
    public String toString() {
	return "CinLogonImageInfo [_imageId=" + _imageId + ", _imageName=" + _imageName + ", _packageSize="
		+ _packageSize + ", _fileSize=" + _fileSize + ", _startTime=" + _startTime + ", _endTime="
		+ _endTime + ", _level=" + _level + "]";
    }

    private long _imageId;
    private String _imageName;
    private int _packageSize;
    private int _fileSize;
    private long _startTime;
    private long _endTime;
    private int _level;

}

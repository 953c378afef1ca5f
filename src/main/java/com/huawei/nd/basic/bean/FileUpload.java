/*
 * Holds the same four strings as FileDownload (contentID, filePath, fName and pgs), each null
 * until set. The two classes share no code, so a change to one does not reach the other; values
 * are stored and returned unchecked.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class FileUpload {
	private String contentID;
	private String filePath;
	private String fName;
	private String pgs;
	
	public String getfName() {
		return fName;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}
	public String getPgs() {
		return pgs;
	}

	public void setPgs(String pgs) {
		this.pgs = pgs;
	}

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}

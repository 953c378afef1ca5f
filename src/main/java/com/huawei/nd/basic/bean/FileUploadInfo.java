/*
 * Holds contentID, fName and pgs as strings, which are FileUpload's fields without filePath; each
 * is null until set and stored unchecked.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class FileUploadInfo {
	private String contentID;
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
}

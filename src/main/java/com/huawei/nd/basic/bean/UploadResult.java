/*
 * Value object for an upload's result: the task ID, a redirection URL, the new contents created
 * and a list of catalog IDs, each null until set.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ValueObject;

/**
 * 上载结果信息
 */
@ValueObject
public class UploadResult {
	String uploadTaskID = null;
	String redirectionUrl = null;
	/**
	 * ArrayDesc gives the array and element names, here newContentIDList and newContent, for
	 * whatever reads the annotation.
	 */
	@ArrayDesc (arrName="newContentIDList", eleName="newContent")
	NewContent[] newContentIDList = null;
	/**
	 * Same for the catalog IDs, whose elements are named String.
	 */
	@ArrayDesc (arrName="catalogIDList", eleName="String")
	String[] catalogIDList = null;
	
	public String getUploadTaskID() {
		return uploadTaskID;
	}
	public void setUploadTaskID(String uploadTaskID) {
		this.uploadTaskID = uploadTaskID;
	}
	public String getRedirectionUrl() {
		return redirectionUrl;
	}
	public void setRedirectionUrl(String redirectionUrl) {
		this.redirectionUrl = redirectionUrl;
	}
	public NewContent[] getNewContentIDList() {
		return newContentIDList;
	}
	public void setNewContentIDList(NewContent[] newContentIDList) {
		this.newContentIDList = newContentIDList;
	}
	public String[] getCatalogIDList() {
		return catalogIDList;
	}
	public void setCatalogIDList(String[] catalogIDList) {
		this.catalogIDList = catalogIDList;
	}
}

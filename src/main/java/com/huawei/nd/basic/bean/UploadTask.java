/*
 * Value object for an upload task, holding its ID, the URL to upload to and one FileUpload, all
 * null until set. Accessors store and return references without copies or checks.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

/**
 * 上载任务
 */
@ValueObject
public class UploadTask {
	private String taskID;
	private String uploadURL;
	private FileUpload fileUploads;
	
	public String getTaskID() {
		return taskID;
	}
	public void setTaskID(String taskID) {
		this.taskID = taskID;
	}
	public String getUploadURL() {
		return uploadURL;
	}
	public void setUploadURL(String uploadURL) {
		this.uploadURL = uploadURL;
	}
	public FileUpload getFileUploads() {
		return fileUploads;
	}
	public void setFileUploads(FileUpload fileUploads) {
		this.fileUploads = fileUploads;
	}
}

/*
 * Value object describing one file waiting to be uploaded: identity and version data (etag,
 * content ID, version, digest), the local path, and the name, size, description and tag list sent
 * for it, plus the composite flag, composite ID and resource ID list. Fields are set and read only
 * through plain accessors, with no checks and no defaults beyond Java's own: null for the object
 * fields and 0 for the int ones.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.ValueObject;

/**
 * 描述:待上传的文件信息
 */
@ValueObject
public class UploadContentInfo {
	private Long fileEtag;
	private String updateContentID;
	private Long fileVersion;
	private String digest;
	/**
	 * The local path is the only field here marked hide=true on its FieldProp annotation, which
	 * sets it apart from the other fields wherever that annotation is read.
	 */
	@FieldProp (hide=true)
	private String filePath;
	private String contentName;
	private int contentSize;
	private String contentDesc;
	private String contentTAGList;
	private int comlexFlag;
	private String comlexCID;
	private String[] resCID;
	
	public Long getFileEtag() {
		return fileEtag;
	}
	public void setFileEtag(Long fileEtag) {
		this.fileEtag = fileEtag;
	}
	public String getUpdateContentID() {
		return updateContentID;
	}
	public void setUpdateContentID(String updateContentID) {
		this.updateContentID = updateContentID;
	}
	public Long getFileVersion() {
		return fileVersion;
	}
	public void setFileVersion(Long fileVersion) {
		this.fileVersion = fileVersion;
	}
	public String getDigest() {
		return digest;
	}
	public void setDigest(String digest) {
		this.digest = digest;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getContentName() {
		return contentName;
	}
	public void setContentName(String contentName) {
		this.contentName = contentName;
	}
	public int getContentSize() {
		return contentSize;
	}
	public void setContentSize(int contentSize) {
		this.contentSize = contentSize;
	}
	public String getContentDesc() {
		return contentDesc;
	}
	public void setContentDesc(String contentDesc) {
		this.contentDesc = contentDesc;
	}
	public String getContentTAGList() {
		return contentTAGList;
	}
	public void setContentTAGList(String contentTAGList) {
		this.contentTAGList = contentTAGList;
	}
	public int getComlexFlag() {
		return comlexFlag;
	}
	public void setComlexFlag(int comlexFlag) {
		this.comlexFlag = comlexFlag;
	}
	public String getComlexCID() {
		return comlexCID;
	}
	public void setComlexCID(String comlexCID) {
		this.comlexCID = comlexCID;
	}
	public String[] getResCID() {
		return resCID;
	}
	/**
	 * Stores the caller's array reference itself, so later changes to that array also show through
	 * getResCID.
	 */
	public void setResCID(String[] resCID) {
		this.resCID = resCID;
	}
}

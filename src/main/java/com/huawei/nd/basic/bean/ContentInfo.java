/*
 * Describes one content item: naming, parent catalog and content ids, several URL strings, digest,
 * tags, times, size, sharing and state fields. A new instance has contentID "root" and
 * contentLevel 0, while other references start null and other numbers start at zero. Every
 * accessor reads or writes one field directly, with no validation or derived values. Related
 * fields, such as version and fileVersion or the present URLs, are therefore never kept in step.
 * Instances appear in GetDiskResult's contentList array.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class ContentInfo {
	private String owner;
	private String modifier;
	/**
	 * Kept by reference: the setter stores the caller's array and the getter returns that same
	 * array, so edits on either side show through this object. It is null until set.
	 */
	private String[] contentTAGList;

	private String parentCatalogId;
	/**
	 * Defaults to "root", the same default CatalogInfo uses for catalogID, so an unset content id
	 * is never null.
	 */
	private String contentID = "root";
	private String contentName;
	/**
	 * The three present URLs (this one, presentLURL and presentURL) are set independently, and
	 * none is derived from another.
	 */
	private String presentHURL;
	private String presentLURL;
	/**
	 * Stored as given; nothing here computes the digest or checks it against the content.
	 */
	private String digest;
	private int contentType;
	/**
	 * Upload and update times are unparsed strings, so any format a caller supplies is kept.
	 */
	private String uploadTime;
	private String updateTime;
	private String contentDesc;
	private String geoLocFlag;
	/**
	 * A String, separate from the Long fileVersion below; setting one leaves the other unchanged.
	 */
	private String version;
	/**
	 * Distinct from parentCatalogId; both may be set, and neither accessor consults the other.
	 */
	private String parentContentId;
	private String contentSuffix;
	private int contentOrigin;
	private int openType;

	/**
	 * Starts at 0 alongside the "root" id default.
	 */
	private int contentLevel = 0;
	private String channel;
	private String presentURL;

	/**
	 * The big, mid and plain thumbnail URLs are independent strings, each null until its setter
	 * runs.
	 */
	private String bigthumbnailURL;
	private int auditResult;
	private String thumbnailURL;
	private String midthumbnailURL;
	/**
	 * An int, so it holds at most 2147483647; the setter stores any int unchanged, including
	 * negatives.
	 */
	private int contentSize;
	/**
	 * Accessed through isShared() and setShared(), following the usual boolean bean naming rather
	 * than getIsShared.
	 */
	private boolean isShared;
	private int commentCount;
	/**
	 * safestate, transferstate and auditResult are plain ints with no range enforced here.
	 */
	private int safestate;
	private int transferstate;
	private int isFocusContent;
	private String updateShareTime;
	private int shareDoneeCount;

	private int ETagOprType;
	private int tombstoned;
	/**
	 * fileEtag and fileVersion are boxed Longs, null until set, unlike the int fields that default
	 * to 0; callers that unbox them need a null check.
	 */
	private Long fileEtag;
	private Long fileVersion;
	private String proxyID;
	private int moved;
	private int shareType;

	public String getMidthumbnailURL() {
		return midthumbnailURL;
	}

	public void setMidthumbnailURL(String midthumbnailURL) {
		this.midthumbnailURL = midthumbnailURL;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContentSuffix() {
		return contentSuffix;
	}

	public void setContentSuffix(String contentSuffix) {
		this.contentSuffix = contentSuffix;
	}

	public int getContentOrigin() {
		return contentOrigin;
	}

	public void setContentOrigin(int contentOrigin) {
		this.contentOrigin = contentOrigin;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getSafestate() {
		return safestate;
	}

	public void setSafestate(int safestate) {
		this.safestate = safestate;
	}

	public int getTransferstate() {
		return transferstate;
	}

	public void setTransferstate(int transferstate) {
		this.transferstate = transferstate;
	}

	public int getIsFocusContent() {
		return isFocusContent;
	}

	public void setIsFocusContent(int isFocusContent) {
		this.isFocusContent = isFocusContent;
	}

	public String getUpdateShareTime() {
		return updateShareTime;
	}

	public void setUpdateShareTime(String updateShareTime) {
		this.updateShareTime = updateShareTime;
	}

	public int getAuditResult() {
		return auditResult;
	}

	public void setAuditResult(int auditResult) {
		this.auditResult = auditResult;
	}

	public String getParentCatalogId() {
		return parentCatalogId;
	}

	public void setParentCatalogId(String parentCatalogId) {
		this.parentCatalogId = parentCatalogId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getGeoLocFlag() {
		return geoLocFlag;
	}

	public void setGeoLocFlag(String geoLocFlag) {
		this.geoLocFlag = geoLocFlag;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String[] getContentTAGList() {
		return contentTAGList;
	}

	public void setContentTAGList(String[] contentTAGList) {
		this.contentTAGList = contentTAGList;
	}

	public String getPresentLURL() {
		return presentLURL;
	}

	public void setPresentLURL(String presentLURL) {
		this.presentLURL = presentLURL;
	}

	public String getPresentHURL() {
		return presentHURL;
	}

	public void setPresentHURL(String presentHURL) {
		this.presentHURL = presentHURL;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getModifier() {
		return modifier;
	}

	public void setModifier(String modifier) {
		this.modifier = modifier;
	}

	public String getPresentURL() {
		return presentURL;
	}

	public void setPresentURL(String presentURL) {
		this.presentURL = presentURL;
	}

	public String getBigthumbnailURL() {
		return bigthumbnailURL;
	}

	public void setBigthumbnailURL(String bigthumbnailURL) {
		this.bigthumbnailURL = bigthumbnailURL;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getContentName() {
		return contentName;
	}

	public void setContentName(String contentName) {
		this.contentName = contentName;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isShared() {
		return isShared;
	}

	public void setShared(boolean isShared) {
		this.isShared = isShared;
	}

	public int getContentLevel() {
		return contentLevel;
	}

	public void setContentLevel(int contentLevel) {
		this.contentLevel = contentLevel;
	}

	public int getShareDoneeCount() {
		return shareDoneeCount;
	}

	public void setShareDoneeCount(int shareDoneeCount) {
		this.shareDoneeCount = shareDoneeCount;
	}

	public int getETagOprType() {
		return ETagOprType;
	}

	/**
	 * Writes without "this." because the parameter eTagOprType differs from the field ETagOprType
	 * only in the case of its first letter.
	 */
	public void setETagOprType(int eTagOprType) {
		ETagOprType = eTagOprType;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public String getParentContentId() {
		return parentContentId;
	}

	public void setParentContentId(String parentContentId) {
		this.parentContentId = parentContentId;
	}

	public String getContentDesc() {
		return contentDesc;
	}

	public void setContentDesc(String contentDesc) {
		this.contentDesc = contentDesc;
	}

	public int getContentSize() {
		return contentSize;
	}

	public void setContentSize(int contentSize) {
		this.contentSize = contentSize;
	}

	public Long getFileEtag() {
		return fileEtag;
	}

	public void setFileEtag(Long fileEtag) {
		this.fileEtag = fileEtag;
	}

	public Long getFileVersion() {
		return fileVersion;
	}

	public void setFileVersion(Long fileVersion) {
		this.fileVersion = fileVersion;
	}

	public int getTombstoned() {
		return tombstoned;
	}

	public void setTombstoned(int tombstoned) {
		this.tombstoned = tombstoned;
	}

	public String getProxyID() {
		return proxyID;
	}

	public void setProxyID(String proxyID) {
		this.proxyID = proxyID;
	}

	public int getMoved() {
		return moved;
	}

	public void setMoved(int moved) {
		this.moved = moved;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}
}

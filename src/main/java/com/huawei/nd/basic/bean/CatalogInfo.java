/*
 * Describes one catalog node: owner, modifier, path, name, type, times, sharing details, parent id
 * and several int flags. A new instance points at "root" at level 0, so an unset id names the root
 * rather than being null. Every getter returns its field and every setter stores its argument
 * unchecked. Instances appear in GetDiskResult's catalogList array.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class CatalogInfo {
	private String owner;
	private String modifier;
	private String path;
	/**
	 * An int rather than a boolean, so it holds whatever int a caller stores; nothing here limits
	 * it to 0 or 1.
	 */
	private int isSynced;
	private int isFixedDir;
	/**
	 * Defaults to "root", so a CatalogInfo built without setting an id refers to that id string; a
	 * null check on the id will not catch an unset one.
	 */
	private String catalogID = "root";
	private String catalogName;
	private int catalogType;
	/**
	 * Times are kept as raw strings with no enforced format, so comparing two of them compares
	 * text.
	 */
	private String createTime;
	private String updateTime;
	/**
	 * Accessed through isShared() and setShared(), the usual boolean bean pattern, not
	 * getIsShared.
	 */
	private boolean isShared;
	/**
	 * Starts at 0 to match the "root" default id; the setter accepts any int, negatives included.
	 */
	private int catalogLevel = 0;
	private int shareDoneeCount;
	private int ETagOprType;
	private String parentCatalogId;
	private int openType;
	/**
	 * A boxed Long, so unlike the int fields it is null until set, and callers that unbox it must
	 * handle null.
	 */
	private Long dirEtag;
	private int tombstoned;
	private String proxyID;
	private int moved;
	private int shareType;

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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getIsSynced() {
		return isSynced;
	}

	public void setIsSynced(int isSynced) {
		this.isSynced = isSynced;
	}

	public int getIsFixedDir() {
		return isFixedDir;
	}

	public void setIsFixedDir(int isFixedDir) {
		this.isFixedDir = isFixedDir;
	}

	public String getCatalogID() {
		return catalogID;
	}

	public void setCatalogID(String catalogID) {
		this.catalogID = catalogID;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public int getCatalogType() {
		return catalogType;
	}

	public void setCatalogType(int catalogType) {
		this.catalogType = catalogType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUpdateTime() {
		return updateTime;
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

	public int getCatalogLevel() {
		return catalogLevel;
	}

	public void setCatalogLevel(int catalogLevel) {
		this.catalogLevel = catalogLevel;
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

	public void setETagOprType(int eTagOprType) {
		this.ETagOprType = eTagOprType;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public String getParentCatalogId() {
		return parentCatalogId;
	}

	public void setParentCatalogId(String parentCatalogId) {
		this.parentCatalogId = parentCatalogId;
	}

	public Long getDirEtag() {
		return dirEtag;
	}

	public void setDirEtag(Long dirEtag) {
		this.dirEtag = dirEtag;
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

/*
 * Record for one offline item. It holds a content ID, download and decode URLs, a URL hash, a
 * state, total and received sizes as longs, a priority, three time strings and a catalog ID.
 * @Order lists all thirteen fields in their declaration order, and @FieldProp(hide = true) marks
 * eight of them.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.ValueObject;

/**
 * The sort string names each field exactly, so renaming or adding a field needs the same change
 * here.
 */
@Order(sort = "contentID,ctnName,dlUrl,decodeUrl,urlHash,state,totalSize,revSize,priority,createTime,startTime,endTime,catalogID")
@ValueObject
public class Offline {

	/**
	 * contentID, dlUrl, decodeUrl, urlHash and priority are the five fields without hide = true.
	 */
	private String contentID;
	@FieldProp(hide = true)
	private String ctnName;
	private String dlUrl;
	private String decodeUrl;
	private String urlHash;
	@FieldProp(hide = true)
	private int state;
	@FieldProp(hide = true)
	private long totalSize;
	/**
	 * Uses long, so values above 2147483647 fit. Nothing here keeps revSize at or below totalSize.
	 */
	@FieldProp(hide = true)
	private long revSize;
	private int priority;
	/**
	 * All three time fields are unparsed Strings.
	 */
	@FieldProp(hide = true)
	private String createTime;
	@FieldProp(hide = true)
	private String startTime;
	@FieldProp(hide = true)
	private String endTime;
	@FieldProp(hide = true)
	private String catalogID;

	public String getContentID() {
		return contentID;
	}

	public void setContentID(String contentID) {
		this.contentID = contentID;
	}

	public String getCtnName() {
		return ctnName;
	}

	public void setCtnName(String ctnName) {
		this.ctnName = ctnName;
	}

	public String getDlUrl() {
		return dlUrl;
	}

	public void setDlUrl(String dlUrl) {
		this.dlUrl = dlUrl;
	}

	public String getDecodeUrl() {
		return decodeUrl;
	}

	public void setDecodeUrl(String decodeUrl) {
		this.decodeUrl = decodeUrl;
	}

	public String getUrlHash() {
		return urlHash;
	}

	public void setUrlHash(String urlHash) {
		this.urlHash = urlHash;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	public long getRevSize() {
		return revSize;
	}

	public void setRevSize(long revSize) {
		this.revSize = revSize;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCatalogID() {
		return catalogID;
	}

	public void setCatalogID(String catalogID) {
		this.catalogID = catalogID;
	}

}

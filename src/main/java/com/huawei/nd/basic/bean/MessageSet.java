/*
 * Groups an array of MessageInfo with two counts, one CatalogInfo, a parent catalog ID and an ETag
 * string. Every field is reached through a plain getter and setter.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class MessageSet {
	/**
	 * Kept apart from messageInfo; nothing here checks it against messageInfo.length.
	 */
	private int nodeCount; 
	private int unreadMsgSum;
	/**
	 * Typed as a single CatalogInfo object, not an array, even though its name suggests a list.
	 */
	private CatalogInfo catalogIDList; 
	private String parentcatalogID;
	@ArrayDesc(arrName="messageInfo", eleName="messageInfo")
	private MessageInfo[] messageInfo;
	private String ETag_Catalog;
	
	public int getNodeCount() {
		return nodeCount;
	}
	public void setNodeCount(int nodeCount) {
		this.nodeCount = nodeCount;
	}
	public int getUnreadMsgSum() {
		return unreadMsgSum;
	}
	public void setUnreadMsgSum(int unreadMsgSum) {
		this.unreadMsgSum = unreadMsgSum;
	}
	public CatalogInfo getCatalogIDList() {
		return catalogIDList;
	}
	public void setCatalogIDList(CatalogInfo catalogIDList) {
		this.catalogIDList = catalogIDList;
	}
	/**
	 * Returns the stored array reference itself, so changing its elements changes this object's
	 * contents.
	 */
	public MessageInfo[] getMessageInfo() {
		return messageInfo;
	}
	public void setMessageInfo(MessageInfo[] messageInfo) {
		this.messageInfo = messageInfo;
	}
	public String getParentcatalogID() {
		return parentcatalogID;
	}
	public void setParentcatalogID(String parentcatalogID) {
		this.parentcatalogID = parentcatalogID;
	}
	public String getETag_Catalog() {
		return ETag_Catalog;
	}
	public void setETag_Catalog(String ETag_Catalog) {
		this.ETag_Catalog = ETag_Catalog;
	}
}

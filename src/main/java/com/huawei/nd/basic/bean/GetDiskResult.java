/*
 * Groups a listing result: a parent catalog id, a node count, and arrays of CatalogInfo and
 * ContentInfo, with each array field tagged by ArrayDesc list and element names. nodeCount is
 * stored as given and is not computed from the array lengths, so the two can disagree. The arrays
 * are held by reference and are null until set.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class GetDiskResult {
	private String parentCatalogID;
	private int nodeCount;

	@ArrayDesc(arrName="catalogList", eleName="catalogInfo")
	private CatalogInfo[] catalogList;

	@ArrayDesc(arrName="contentList", eleName="contentInfo")
	private ContentInfo[] contentList;

	public String getParentCatalogID() {
		return parentCatalogID;
	}
	public void setParentCatalogID(String parentCatalogID) {
		this.parentCatalogID = parentCatalogID;
	}
	public int getNodeCount() {
		return nodeCount;
	}
	public void setNodeCount(int nodeCount) {
		this.nodeCount = nodeCount;
	}
	public CatalogInfo[] getCatalogList() {
		return catalogList;
	}
	public void setCatalogList(CatalogInfo[] catalogList) {
		this.catalogList = catalogList;
	}
	public ContentInfo[] getContentList() {
		return contentList;
	}
	public void setContentList(ContentInfo[] contentList) {
		this.contentList = contentList;
	}
}

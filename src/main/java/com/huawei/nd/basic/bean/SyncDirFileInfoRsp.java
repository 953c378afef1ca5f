/*
 * Holds a boxed Long syncToken, an int completed value, and arrays of ContentInfo and CatalogInfo
 * whose external list and element names come from @ArrayDesc. Every field is reached through plain
 * accessors.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ArrayDesc;
import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class SyncDirFileInfoRsp {
	@FieldProp(keyName="syncToken")
	private Long syncToken;
	@FieldProp(keyName="completed")
	private int completed;
	@ArrayDesc(arrName="contentInfoList", eleName="contentInfo")
	private ContentInfo[] contentInfos;
	@ArrayDesc(arrName="catalogInfoList", eleName="catalogInfo")
	private CatalogInfo[] catalogInfos;

	public CatalogInfo[] getCatalogInfos() {
		return catalogInfos;
	}

	public void setCatalogInfos(CatalogInfo[] catalogInfos) {
		this.catalogInfos = catalogInfos;
	}

	public ContentInfo[] getContentInfos() {
		return contentInfos;
	}

	public void setContentInfos(ContentInfo[] contentInfos) {
		this.contentInfos = contentInfos;
	}

	public Long getSyncToken() {
		return syncToken;
	}

	public void setSyncToken(Long syncToken) {
		this.syncToken = syncToken;
	}

	public int getCompleted() {
		return completed;
	}

	public void setCompleted(int completed) {
		this.completed = completed;
	}
	
}

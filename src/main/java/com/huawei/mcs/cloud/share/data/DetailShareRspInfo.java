/*
 * Holds one detail-share entry that Simple XML reads from a detailShareRspInfo element: the share
 * info, a content record, a catalog record and the share time. The mapping is non-strict and every
 * element is optional, so unknown elements are skipped and missing ones leave fields null.
 */
package com.huawei.mcs.cloud.share.data;

import com.huawei.mcs.cloud.file.data.CatalogInfo;
import com.huawei.mcs.cloud.file.data.ContentInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="detailShareRspInfo" , strict = false)                         
public class DetailShareRspInfo {
	@Element(name = "shareInfo", required = false)
	public ShrInfo shareInfo;
	
	@Element(name = "contentInfo", required = false)
	public ContentInfo contentInfo;
	
	@Element(name = "catalogInfo", required = false)
	public CatalogInfo catalogInfo;
	
	@Element(name = "shareTime", required = false)
	public String shareTime;

	@Override
	public String toString() {
		// Nested objects are printed through their own toString, and null fields print as null.
		return "DetailShareRspInfo [shareInfo=" + shareInfo + ", contentInfo="
				+ contentInfo + ", catalogInfo=" + catalogInfo + ", shareTime="
				+ shareTime + "]";
	}
}

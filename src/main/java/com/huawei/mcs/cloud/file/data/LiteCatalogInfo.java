/*
 * Minimal catalog record mapped by Simple XML. dirEtag is a boxed Long, so it stays null rather
 * than 0 when its element is absent.
 */
package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "liteCatalogInfo",strict = false)
public class LiteCatalogInfo {
	
	@Element(required = false)
	public String catalogID;
	
	@Element(required = false)
	public Long dirEtag;

	@Override
	public String toString() {
		return "LiteCatalogInfo [catalogID=" + catalogID + ", dirEtag=" + dirEtag +"]";
	}

}

/*
 * Simple XML mapping of a catalogList element: a required length attribute followed by inline
 * catalogInfo entries.
 */
package com.huawei.mcs.cloud.file.data;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**目录列表
 */
@Root(name = "catalogList", strict = false)
public class CatalogList {
    
	@Attribute(name = "length")
    public int length;
	
	/**
	 * Left null when no catalogInfo elements are present.
	 */
	@ElementList(required=false ,entry = "catalogInfo", inline=true)
	public List<CatalogInfo> list;
	
	@Override
	public String toString() {
		return "CatalogList [length=" + length + ", list=" + list + "]";
	}
		
	
}

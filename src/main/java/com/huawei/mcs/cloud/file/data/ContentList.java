/*
 * Simple XML mapping of a content list, with its length attribute and inline contentInfo entries.
 */
package com.huawei.mcs.cloud.file.data;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**内容目录下的所有内容列表
 */
@Root(name = "contentList ", strict = false)
public class ContentList{

	//	contentList  length  该属性为列表返回的内容项数量
	@Attribute(name = "length")
	public int length;

	@ElementList(entry = "contentInfo", inline = true, required = false)
	public List<ContentInfo> list;

	/**
	 * Returns null when length is 0 or no entries were read, even if list holds entries, so
	 * callers must check for null.
	 */
	public List<ContentInfo> getList() {
		if (length == 0 || list == null) {
			return null;
		} else {
			return list;
		}
	}

	@Override
	public String toString() {
		return "ContentList [length=" + length + ", list=" + list + "]";
	}

}

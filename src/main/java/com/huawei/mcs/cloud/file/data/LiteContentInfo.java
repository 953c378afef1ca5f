/*
 * Minimal content record holding an ID and a file etag. fileEtag is a boxed Long that stays null
 * when its element is missing.
 */
package com.huawei.mcs.cloud.file.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**内容信息
 */
@Root(name = "liteContentInfo", strict = false)
public class LiteContentInfo {
    
	@Element(required = false)
    public String contentID;
    
	@Element(required = false)
    public Long fileEtag;
    
	@Override
	public String toString() {
		return "LiteContentInfo [contentID=" + contentID + ", fileEtag=" + fileEtag + "]";
	}
}

/*
 * Holds one getOutLinkResOne result that Simple XML reads: the object ID, password, link ID and
 * the full and short link URLs. Every element is optional, so any missing element leaves its field
 * null.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="getOutLinkResOne",strict=false)
public class GetOutLinkResOne {

	@Element(name="objID",required=false)
	public String objID;
	
	@Element(name="passwd",required=false)
	public String passwd;
	
	@Element(name="linkID",required=false)
	public String linkID;
	
	@Element(name="linkUrl",required=false)
	public String linkUrl;
	
	@Element(name="linkUrlMin",required=false)
	public String linkUrlMin;

	@Override
	public String toString() {
		return "GetOutLinkResOne [objID=" + objID + ", passwd=" + passwd
				+ ", linkID=" + linkID + ", linkUrl=" + linkUrl
				+ ", linkUrlMin=" + linkUrlMin + "]";
	}
}

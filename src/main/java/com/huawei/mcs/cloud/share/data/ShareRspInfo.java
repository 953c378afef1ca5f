/*
 * Holds one shareRspInfo element that Simple XML reads: the sharer, one ShareeInfo and a result
 * string. Any missing element leaves its field null.
 */
package com.huawei.mcs.cloud.share.data;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="shareRspInfo",strict = false)
public class ShareRspInfo {
	@Element(name = "sharer", required = false)
	public String sharer;
	
	@Element(name = "shareeInfo", required = false)
	public ShareeInfo shareeInfo;
	
	@Element(name = "result", required = false)
	public String result;

	@Override
	public String toString() {
		return "ShareRspInfo [sharer=" + sharer + ", shareeInfo=" + shareeInfo
				+ ", result=" + result + "]";
	}
}

/*
 * Holds one shareInfo element that Simple XML reads: the sharer, a ShareeInfo array from
 * shareeInfoList, the shared resource as a DirFileID under shareRscID, and shareType. A missing
 * list leaves the array null, which Arrays.toString prints as null.
 */
package com.huawei.mcs.cloud.share.data;

import java.util.Arrays;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "shareInfo", strict = false)
public class ShrInfo {

	@Element(name = "sharer", required = false)
	public String sharer;

	@ElementArray(name = "shareeInfoList", required = false)
	public ShareeInfo[] shareeInfoList;

	@Element(name = "shareRscID", required = false)
	public DirFileID shareRscID;

	@Element(name = "shareType", required = false)
	public int shareType;

	@Override
	public String toString() {
		return "ShrInfo [sharer=" + sharer + ", shareeInfoList="
				+ Arrays.toString(shareeInfoList) + ", shareRscID="
				+ shareRscID + ", shareType=" + shareType + "]";
	}
}

/*
 * Holds the share info reply body: Simple XML reads the optional shareInfoList element and turns
 * each shareInfo entry into a ShrInfo.
 */
package com.huawei.mcs.cloud.share.data.getshareinfo;

import com.huawei.mcs.cloud.share.data.ShrInfo;

import java.util.Arrays;

import org.simpleframework.xml.ElementArray;
import org.simpleframework.xml.Root;

@Root(name = "getShareInfoRes", strict = false)
public class GetShareInfoRes
{

	@ElementArray(entry = "shareInfo", name = "shareInfoList", required = false)
	public ShrInfo[] shareInfoList;

	@Override
	public String toString()
	{
		return "GetShareInfoRes [shareInfoList=" + Arrays.toString(shareInfoList) + "]";
	}

}

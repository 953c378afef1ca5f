/*
 * Holds the parsed reply to the share info request: Simple XML reads resultCode from a root
 * attribute and the optional getShareInfoRes child.
 */
package com.huawei.mcs.cloud.share.data.getshareinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetShareInfoOutput
{
	@Attribute(required = false)
	public int resultCode;// 结果返回码，请参见返回码resultCode列表

	@Element(required = false)
	public GetShareInfoRes getShareInfoRes; // 获取分享信息响应

	@Override
	public String toString()
	{
		return "GetShareInfoResOutput [resultCode=" + resultCode + ", getShareInfoRes=" + getShareInfoRes + "]";
	}

}

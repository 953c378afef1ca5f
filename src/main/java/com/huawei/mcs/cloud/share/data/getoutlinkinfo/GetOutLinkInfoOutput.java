/*
 * Holds the parsed reply to the link info request: Simple XML reads resultCode from a root
 * attribute and the optional getOutLinkInfoRes child.
 */
package com.huawei.mcs.cloud.share.data.getoutlinkinfo;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetOutLinkInfoOutput
{

	@Attribute(required = false)
	public int resultCode;// 结果返回码，请参见返回码resultCode列表

	@Element(required = false)
	public GetOutLinkInfoRes getOutLinkInfoRes; // 获取外链信息响应

	@Override
	public String toString()
	{
		return "GetOutLinkInfoOutput [resultCode=" + resultCode + ", getOutLinkInfoRes=" + getOutLinkInfoRes + "]";
	}

}

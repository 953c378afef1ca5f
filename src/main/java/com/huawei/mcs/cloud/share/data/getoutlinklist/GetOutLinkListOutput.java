/*
 * Holds the parsed reply to the link list request: Simple XML reads resultCode from a root
 * attribute and the optional getOutLinkLstRes child.
 */
package com.huawei.mcs.cloud.share.data.getoutlinklist;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetOutLinkListOutput
{
	@Attribute(required = false)
	public int resultCode;// 结果返回码，请参见返回码resultCode列表

	@Element(required = false)
	public GetOutLinkLstRes getOutLinkLstRes; // 获取外链列表响应

	@Override
	public String toString()
	{
		return "GetOutLinkListOutput [resultCode=" + resultCode + ", getOutLinkLstRes=" + getOutLinkLstRes + "]";
	}

}

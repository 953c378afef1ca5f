/*
 * Maps the result set of a get-out-link reply, holding a length attribute and the getOutLinkResOne
 * entries. Nothing checks length against the actual list size.
 */
package com.huawei.mcs.cloud.share.data.getoutlink;

import com.huawei.mcs.cloud.share.data.GetOutLinkResOne;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "getOutLinkResSet", strict = false)
public class GetOutLinkResSet {
	/**
	 * Unlike the other members this attribute has no required = false, so a reply missing it fails
	 * to parse.
	 */
	@Attribute(name = "length")
	public int length;

	/**
	 * inline = true means the entries sit directly under getOutLinkResSet with no wrapper element.
	 * The list is null when no entries appear.
	 */
	@ElementList(entry = "getOutLinkResOne", inline = true, required = false)
	public List<GetOutLinkResOne> getOutLinkResOne;

	@Override
	public String toString() {
		return "GetOutLinkResSet [length=" + length + " ,list=" + getOutLinkResOne + "]";
	}
}

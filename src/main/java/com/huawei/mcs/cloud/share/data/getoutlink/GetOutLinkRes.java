/*
 * Maps the getOutLinkRes element of the reply, which wraps one optional getOutLinkResSet.
 */
package com.huawei.mcs.cloud.share.data.getoutlink;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "getOutLinkRes", strict = false)
public class GetOutLinkRes {
	@Element(name = "getOutLinkResSet", required = false)
	public GetOutLinkResSet getOutLinkResSet;

	@Override
	public String toString() {
		return "GetOutLinkRes [getOutLinkResSet=" + getOutLinkResSet + "]";
	}
}

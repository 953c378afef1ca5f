/*
 * Holds the parsed reply to a get-out-link call. The resultCode attribute defaults to 0 and the
 * getOutLinkRes element is null when either is absent.
 */
package com.huawei.mcs.cloud.share.data.getoutlink;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetOutLinkOutput {
	@Attribute(name = "resultCode", required = false)
	public int resultCode;

	@Element(name = "getOutLinkRes", required = false)
	public GetOutLinkRes getOutLinkRes;

	@Override
	public String toString() {
		return "GetOutLinkOutput  [resultCode=" + resultCode + " ,getOutLinkRes=" + getOutLinkRes + "]";
	}
}

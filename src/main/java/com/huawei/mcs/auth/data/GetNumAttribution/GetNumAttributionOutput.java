/*
 * Simple XML mapping of a root response with result code, description, area code and local flag;
 * unknown elements are ignored, missing ones stay default.
 */
package com.huawei.mcs.auth.data.GetNumAttribution;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "root")
public class GetNumAttributionOutput {

	@Element(name = "return", required = false)
	public int resultCode;
	@Element(name = "desc", required = false)
	public String desc;
	@Element(name = "areaCode", required = false)
	public String areaCode;
	@Element(name = "isLocal", required = false)
	public String isLocal;
}

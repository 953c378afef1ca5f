/*
 * Maps the response to a multi-thumbnail request: an optional resultCode and an optional array
 * element holding the per-content URL entries.
 */
package com.huawei.mcs.cloud.file.data.getmutithbnl;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GetMutiThbnlURLOutput {

	@Attribute(name = "resultCode", required = false)
	public int resultCode;

	@Element(name = "array", required = false)
	public GetMutiThbnlURLList getMutiThbnlURLList;
	
	@Override
	public String toString() {
		return "GetMutiThbnlURLOutput [resultCode=" + resultCode
				+ ", getMutiThbnlURLList=" + getMutiThbnlURLList + "]";
	}
	
}

/*
 * Holds the parsed reply to a delete-out-link call, which carries only the resultCode attribute.
 * It stays 0 when that attribute is absent.
 */
package com.huawei.mcs.cloud.share.data.deloutlink;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class DelOutLinkOutput {
	@Attribute(name = "resultCode", required = false)
	public int resultCode;

	@Override
	public String toString() {
		return "DelOutLinkOutput [resultCode=" + resultCode + "]";
	}

}

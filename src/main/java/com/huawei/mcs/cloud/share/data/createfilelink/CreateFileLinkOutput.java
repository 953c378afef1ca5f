/*
 * Holds the parsed reply to a create-file-link call. Because strict = false and both members are
 * optional, a missing attribute leaves resultCode at 0 and a missing element leaves
 * createFileLinkRes null.
 */
package com.huawei.mcs.cloud.share.data.createfilelink;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CreateFileLinkOutput {
	@Attribute(name = "resultCode", required = false)
	public int resultCode;

	@Element(name = "createFileLinkRes", required = false)
	public CreateFileLinkRes createFileLinkRes;

	@Override
	public String toString() {
		return "CreateFileLinkOutput [resultCode=" + resultCode + ", createFileLinkRes=" + createFileLinkRes + "]";
	}
}

/*
 * Simple XML mapping of the version-check response: result code, description and an optional
 * nested client version block.
 */
package com.huawei.mcs.auth.data.checkVersion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "root")
public class CheckVersionOutput {
	@Element(name = "return", required = false)
	public int resultCode;
	@Element(name = "desc", required = false)
	public String desc;
	@Element(name = "clientVersion", required = false)
	public ClientVersion clientVesion;

}

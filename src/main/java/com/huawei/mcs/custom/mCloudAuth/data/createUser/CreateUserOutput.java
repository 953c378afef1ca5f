package com.huawei.mcs.custom.mCloudAuth.data.createUser;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Reply of /tellin/createUser.do.
 */
@Root(name = "root", strict = false)
public class CreateUserOutput {
	@Element(name = "return", required = false)
	public int resultCode;
	@Element(name = "desc", required = false)
	public String desc;
}

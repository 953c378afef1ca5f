/*
 * Maps the password-change reply. Unknown elements are ignored, and a missing return element
 * leaves resultCode at 0.
 */
package com.huawei.mcs.custom.mCloudAuth.data.modifyPwd;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "root", strict = false)
public class ModifyPwdOutput {
	@Element(name = "return", required = false)
	public int resultCode;

	@Element(name = "desc", required = false)
	public String desc;
}

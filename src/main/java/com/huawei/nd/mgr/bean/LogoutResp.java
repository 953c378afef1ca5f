/*
 * Response bean marked @ResponseObject for server "AAS" with needFetchKeyName set, whose two
 * string fields are bound through @FieldProp to the keys "return" and "desc".
 */
package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.ResponseObject;

@ResponseObject(needFetchKeyName = true, server = "AAS")
public class LogoutResp {
	/**
	 * "return" is a Java keyword and cannot be a field name, so keyName carries the key instead.
	 */
	@FieldProp(keyName = "return")
	private String Return;
	@FieldProp(keyName = "desc")
	private String desc;

	public String getReturn() {
		return this.Return;
	}

	public void setReturn(String returnCode) {
		this.Return = returnCode;
	}

	public String getDescription() {
		return desc;
	}

	public void setDescription(String desc) {
		this.desc = desc;
	}

}

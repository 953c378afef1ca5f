/*
 * Value object for user account info holding one passID, whose FieldProp keyName is also passID.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.FieldProp;
import com.huawei.nd.basic.annotation.ValueObject;

/**
 * 用户账号信息
 */
@ValueObject
public class UserExtInfo {
	@FieldProp (keyName="passID")
	private String passID;

	public void setPassID(String passID) {
		this.passID = passID;
	}

	public String getPassID() {
		return passID;
	}
}

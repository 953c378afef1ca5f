/*
 * Request bean serialized under root <manageAccount>. Its @Order list makes <formnum> come before
 * <userInfo>; a new field missing from that list would be dropped from the XML.
 */
package com.huawei.nd.mgr.bean;

import com.huawei.nd.basic.annotation.Order;
import com.huawei.nd.basic.annotation.RequestObject;

@RequestObject(command="manageAccount")
@Order(sort="formnum,userInfo")
public class ManageAccountReq {

	private String formnum;

	private UserInfo userInfo;

	public String getFormnum() {
		return this.formnum;
	}

	public void setFormnum(String formnum) {
		this.formnum = formnum;
	}

	public UserInfo getUserInfo() {
		return this.userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

}

/*
 * Holds a parent catalog id and a name as two strings, both null until set, with plain accessors
 * and no validation.
 */
package com.huawei.nd.basic.bean;

import com.huawei.nd.basic.annotation.ValueObject;

@ValueObject
public class CtlgCond {
	private String prtCtlgID;
	private String name;

	public String getPrtCtlgID() {
		return prtCtlgID;
	}

	public void setPrtCtlgID(String prtCtlgID) {
		this.prtCtlgID = prtCtlgID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

/*
 * Serializable record for one phone number of a directory entry, with its description, name, type,
 * tag and remark. Only the phone can be read back, and toString shows just phone and description.
 */
package com.chinamobile.contacts.im.entity;

import java.io.Serializable;

public class PhonesEntity implements Serializable {
	private static final long serialVersionUID = 5785444309691428221L;
	private String desc;
	private String phone;
	private String name;
	private String type;
	private String tag;
	private String remark;

	public String getPhone() {
		return phone;
	}

	@Override
	public String toString() {
		return "PhonesEntity [phone=" + phone + ", desc=" + desc + "]";
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}

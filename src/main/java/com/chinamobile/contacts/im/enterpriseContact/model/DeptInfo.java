/*
 * Holds one company or department entry; EnterpriseContactAdapter shows its name and code in
 * company rows. Only name and code can be read back, while parent code, level, sort number, leader
 * and the contact fields have setters only. Every String field starts as null.
 */
package com.chinamobile.contacts.im.enterpriseContact.model;

//企业联系人的公司部门信息等
public class DeptInfo {
	
	private String name;// 部门名称
	private String code;// 部门编码
	private String parentCode;// 上级部门编码
	private int level;// 部门级别
	private int sortNo;
	private String leader;// 负责人
	private String phone;
	private String email;
	private String address;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	public void setLeader(String leader) {
		this.leader = leader;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setAddress(String address) {
		this.address = address;
	}

}

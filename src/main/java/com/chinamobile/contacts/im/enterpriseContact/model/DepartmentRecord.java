/*
 * Plain record of one department: name, code, parent code, leader and contact details, plus a
 * lower bound, an upper bound and a member count. String fields start as "" rather than null, the
 * bounds as "-1" and count as -1, so an unset value can be recognised without null checks.
 */
package com.chinamobile.contacts.im.enterpriseContact.model;

public class DepartmentRecord {
	private String name="";
	private String code="";
	private String parentCode="";
	private String leader="";
	private String phone="";
	private String email="";
	private String lowerBound="-1";
	private String upperBound="-1";
	private int count=-1;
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
	public String getParentCode() {
		return parentCode;
	}
	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
	public String getLeader() {
		return leader;
	}
	public void setLeader(String leader) {
		this.leader = leader;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * The bounds can only be set; no getter reads them back.
	 */
	public void setLowerBound(String lowerBound) {
		this.lowerBound = lowerBound;
	}
	public void setUpperBound(String upperBound) {
		this.upperBound = upperBound;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}	
	
}

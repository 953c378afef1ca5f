package com.chinamobile.contacts.im.enterpriseContact.model;

//信息类
public class EnterpriseInfo {
	/**
	 * Every string field starts as "" rather than null, so the getters return "" for any field
	 * that was never set.
	 */
	private String fullName="";
	private String deptCode=""; 
	private String phone=""; 
	private String email="";
	private String position="";
	private String title="";
	private String address="";
	private String remark="";
	private String extra="";
	/**
	 * Starts at -1 and has no accessor here, so it always stays -1.
	 */
	private int level=-1;
	/**
	 * Held as a String, so any ordering by it compares text, not numbers.
	 */
	private String sortOrder="0";

	public void setAddress(String add) {
		address = add;
	}
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	

	public String getSortOrder() {
		return sortOrder;
	}
	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}
	

	
	
	
}

/*
 * Data holder for one directory row, read by both adapters. EnterpriseContactAdapter uses
 * fullName, deptCode, phone, position, email and companyId, and DepartmentListAdapter uses
 * companyId, companyName, displayName and departmentName. String fields start as "", and orgId and
 * sortOrder as "0", so getters return non-null values unless a setter was given null.
 */
package com.chinamobile.contacts.im.enterpriseContact.model;

//信息类
public class EnterpriseInfo {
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
	 * Starts at -1; level, remark and extra are never set or read here, and address can only be
	 * set.
	 */
	private int level=-1;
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
	

	
	
	

	/**
	 * A row of the company list (EnterpriseDataManager.loadEnterpriseList): type 0 a company, 4 an
	 * enterprise whose id holds "-", 1/2 a department; its ids and names.
	 */
	private int type;
	private String companyId = "";
	private String companyName = "";
	private String enterpriseId = "";
	private String displayName = "";
	private String orgId = "0";
	private String departmentName = "";

	/**
	 * Separate from the string codes that DepartmentListAdapter reads from its own types list.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * DepartmentListAdapter checks this for "-" to choose the row layout, and
	 * EnterpriseContactAdapter.getCompanyId returns email instead when it is empty.
	 */
	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(String enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
}

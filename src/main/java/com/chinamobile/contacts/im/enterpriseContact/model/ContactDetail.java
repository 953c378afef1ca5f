package com.chinamobile.contacts.im.enterpriseContact.model;

/**
 * The mobile field holds the short number; job and mobile have setters but no getters here.
 */
public class ContactDetail {
	// 集团名称
	private String company;
	// 部门
	private String department;
	// 职位
	private String job;
	// 手机号码（短号）
	private String mobile;
	/**
	 * @return 集团名称
	 */
	public String getCompany() {
		return company;
	}
	/**
	 * @param company 集团名称
	 */
	public void setCompany(String company) {
		this.company = company;
	}
	/**
	 * @return 部门
	 */
	public String getDepartment() {
		return department;
	}
	/**
	 * @param department 部门
	 */
	public void setDepartment(String department) {
		this.department = department;
	}
	/**
	 * @param job 职位
	 */
	public void setJob(String job) {
		this.job = job;
	}
	/**
	 * @param mobile 手机号码（短号）
	 */
	public void setMobile(String mobile) {
		// The value is stored as given, with no check on its format.
		this.mobile = mobile;
	}
		
}

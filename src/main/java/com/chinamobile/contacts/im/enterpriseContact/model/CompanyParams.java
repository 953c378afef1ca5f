package com.chinamobile.contacts.im.enterpriseContact.model;

/**
 * One step of the enterprise directory's breadcrumb (EnterpriseDataManager.navigationPath): the
 * company or department shown, its ids, parent and kind ("0" company, "1" department).
 */
public class CompanyParams {

	private String name;
	private String companyId;
	private String orgId;
	private String parentId;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}

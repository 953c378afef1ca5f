package com.chinamobile.contacts.im.enterpriseContact.model;

/**
 * A company or department of the legacy "adc" directory (adc/company/get, adc/org/get): its
 * company id, org id, name, parent org, depth and the etag of its cached reply.
 */
public class CompanyDepartVO {

	private String companyid;
	private String orgid;
	private String name;
	private String parent_id;
	private String depth;
	private String etag;

	public String getCompanyid() {
		return companyid;
	}

	public void setCompanyid(String companyid) {
		this.companyid = companyid;
	}

	public String getOrgid() {
		return orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getDepth() {
		return depth;
	}

	public void setDepth(String depth) {
		this.depth = depth;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}
}

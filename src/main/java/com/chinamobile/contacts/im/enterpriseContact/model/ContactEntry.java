/*
 * Holds one enterprise directory member: a VCardContact with the member's structured data, plus
 * key, pinyin, summary and sort key strings set elsewhere. getName, getCompany and getDepartment
 * read from the VCardContact, taking company and department from its first organization, and
 * return "" when that data is missing.
 */
package com.chinamobile.contacts.im.enterpriseContact.model;

import com.chinamobile.icloud.im.sync.model.OrganizationInfo;
import com.chinamobile.icloud.im.sync.model.VCardContact;

/**
 * ContactEntry declares no equals or hashCode, so list lookups such as the adapter's
 * selected.contains match entries by identity.
 */
public class ContactEntry {

	// 联系人id

	private String key;
	// 拼音
	private String pinyin;
	// 联系人创建时间
	private long createTime;
	// 联系人更新（修改）时间
	private long modifiedTime;
	// 联系人结构化信息	
	VCardContact structuredData;
	// 联系人备注信息
	private String note;
	// 联系人概要信息
	private String summary;
	/**
	 * Read by EnterpriseContactAdapter for the index letter of member rows.
	 */
	private String sortKey;
	
	private boolean selected = false;
	
	/**
	 * @param note 备注
	 */
	public void setNote(String note) {
		this.note = note;
	}

	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	/**
	 * @return 概要信息
	 */
	public String getSummary() {
		return summary;
	}
	
	/**
	 * @return 拼音
	 */
	public String getPinyin() {
		return pinyin;
	}

	public VCardContact getContactData() {
		return structuredData;
	}

	public void setContactData(VCardContact item) {
		this.structuredData = item;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public String getKey() {
		return key;
	}


	/** The member's display name, "" before the record is parsed. */
	public String getName() {
		if (structuredData == null || structuredData.getStructuredName().getDisplayName() == null) {
			return "";
		}
		return structuredData.getStructuredName().getDisplayName();
	}

	/** The company of the member's first organization, or "". */
	public String getCompany() {
		OrganizationInfo org = firstOrganization();
		return org == null || org.getCompany() == null ? "" : org.getCompany();
	}

	/** The department of the member's first organization, or "". */
	public String getDepartment() {
		OrganizationInfo org = firstOrganization();
		return org == null || org.getDepartment() == null ? "" : org.getDepartment();
	}

	/**
	 * Returns null when there is no structured data or no organization, which lets getCompany and
	 * getDepartment fall back to "".
	 */
	private OrganizationInfo firstOrganization() {
		if (structuredData == null || structuredData.getOrganizations() == null
				|| structuredData.getOrganizations().isEmpty()) {
			return null;
		}
		return structuredData.getOrganizations().get(0);
	}
}

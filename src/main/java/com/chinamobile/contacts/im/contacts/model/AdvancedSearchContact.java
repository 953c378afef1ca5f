package com.chinamobile.contacts.im.contacts.model;

/**
 * A contact found by the advanced search (SearchUtility) through one of its note, organization
 * ("company job") or nickname rows, with the matched text of that row.
 */
public class AdvancedSearchContact extends SimpleContact {

	private String note;
	private String companyJob;
	private String nickName;

	public void setNote(String note) {
		this.note = note;
	}

	public void setCompanyJob(String companyJob) {
		this.companyJob = companyJob;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}

/*
 * Extends VCardContact with an account type, a starred flag and a lazily created coming-call-show
 * list. fillFromSimpleContact copies the basic fields from a ContactRecord2 and then passes this
 * object to ContactAccessor to fill the rest. A null source leaves the object unchanged.
 */
package com.chinamobile.contacts.im.contacts.model;

import com.chinamobile.contacts.im.data.ContactAccessor;
import com.chinamobile.icloud.im.sync.model.ContactSyncItem;
import com.chinamobile.icloud.im.sync.model.VCardContact;

import java.util.ArrayList;
import java.util.List;

public class DetailContact extends VCardContact {
	private String mAccountType;
	private List<ContactSyncItem> comingCallShowKinds;
	private int isStarred;

	public DetailContact() {
	}

	public void fillFromSimpleContact(ContactRecord2 simpleContact) {
		if (simpleContact == null) {
			return;
		}
		fill(simpleContact);
		ContactAccessor.getInstance().fillDetailContact(this);
	}

	public String getAccountType() {
		return mAccountType;
	}

	public void setAccountType(String accountType) {
		mAccountType = accountType;
	}

	public void setStarred(int isStarred) {
		this.isStarred = isStarred;
	}

	public int getStarred() {
		return isStarred;
	}

	public void fill(ContactRecord2 contact) {
		// The inherited contact id is set from the source's raw contact id, not from its contact
		// id.
		setContactId(contact.getRawContactId());
		setAccountType(contact.getAccountType());
		// Stored as 1 when starred and 0 otherwise.
		setStarred(contact.isStarred() ? 1 : 0);
		getStructuredName().setDisplayName(contact.getDisplayName());
		setPhones(contact.getPhones());
	}

	@Override
	public List<ContactSyncItem> getComingCallShow() {
		// Created on the first call, so callers always get a list they can add to.
		if (comingCallShowKinds == null) {
			comingCallShowKinds = new ArrayList<ContactSyncItem>();
		}
		return comingCallShowKinds;
	}

	/**
	 * 确定是否有电话拨打地址
	 *
	 */
	public boolean isHasAddress() {
		return getPhones().size() > 0;
	}

}

/*
 * Extends the contact record with a check that its phone count is above zero.
 */
package com.chinamobile.contacts.im.privacyspace.bean;

import com.chinamobile.contacts.im.contacts.model.ContactRecord2;

/**
 * 联系人
 */
public class PrivacyContactInfo extends ContactRecord2 {

	public boolean hasPhone() {
		return getPhoneCount() > 0;
	}
}

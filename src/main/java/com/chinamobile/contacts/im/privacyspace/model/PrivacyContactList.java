/*
 * A list of PrivacyContactInfo values returned by PrivacyContactDao.loadPrivacyContacts.
 */
package com.chinamobile.contacts.im.privacyspace.model;

import com.chinamobile.contacts.im.privacyspace.bean.PrivacyContactInfo;

import java.util.ArrayList;

public class PrivacyContactList extends ArrayList<PrivacyContactInfo> {
}

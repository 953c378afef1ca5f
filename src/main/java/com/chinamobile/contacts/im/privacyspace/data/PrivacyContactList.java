/*
 * ArrayList of PrivacyContact that getPrivacyContactList returns.
 */
package com.chinamobile.contacts.im.privacyspace.data;

import com.chinamobile.contacts.im.privacyspace.model.PrivacyContact;

import java.util.ArrayList;

public class PrivacyContactList extends ArrayList<PrivacyContact>{

}

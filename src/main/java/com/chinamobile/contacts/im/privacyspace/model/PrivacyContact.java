/*
 * Privacy-space contact type that adds nothing to SimpleContact and inherits all of its fields and
 * behavior.
 */
package com.chinamobile.contacts.im.privacyspace.model;

import com.chinamobile.contacts.im.contacts.model.SimpleContact;

public class PrivacyContact extends SimpleContact {
}

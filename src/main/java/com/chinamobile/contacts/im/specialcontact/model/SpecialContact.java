/*
 * Special-contact record type that inherits all its data and behavior from SimpleContact
 * unchanged.
 */
package com.chinamobile.contacts.im.specialcontact.model;

import com.chinamobile.contacts.im.contacts.model.SimpleContact;

public class SpecialContact extends SimpleContact {
}

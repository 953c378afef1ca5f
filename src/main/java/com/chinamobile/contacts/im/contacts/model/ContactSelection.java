/*
 * A name with a selection flag, both public and starting as null and false.
 */
package com.chinamobile.contacts.im.contacts.model;

public class ContactSelection {
	
	public String name;
	public boolean selected;

}

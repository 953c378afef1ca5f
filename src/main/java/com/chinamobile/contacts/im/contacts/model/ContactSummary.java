/*
 * Holds a contact's display name, phone number, contact id and raw contact id, which start as
 * empty strings and 0. The setters store null as given. CachedContact treats only a positive
 * contact id as a matched stored contact.
 */
package com.chinamobile.contacts.im.contacts.model;

public class ContactSummary {
	private String displayName = "";
	private long contactId = 0;
	private long rawContactId = 0;
	private String phoneNumber = "";
	
	public void setDisplayName(String name){
		displayName = name;
	}
	public void setContactId(long id){
		contactId = id;
	}
	public long getContactId(){
		return contactId;
	}
	public long getRawContactId() {
		return rawContactId;
	}
	public void setRawContactId(long rawContactId) {
		this.rawContactId = rawContactId;
	}
	public String getDisplayName(){
		return displayName;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/** Contact-list names for the fields above: name, number, contact id and raw contact id. */
	public String getName() {
		return displayName;
	}
	public void setName(String name) {
		displayName = name;
	}
	public String getNumber() {
		return phoneNumber;
	}
	public void setNumber(String number) {
		phoneNumber = number;
	}
	public long getId() {
		return contactId;
	}
	public void setId(long id) {
		contactId = id;
	}
	public long getRawId() {
		return rawContactId;
	}
	public void setRawId(long rawId) {
		rawContactId = rawId;
	}
}

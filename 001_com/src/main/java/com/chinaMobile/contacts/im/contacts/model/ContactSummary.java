package com.chinamobile.contacts.im.contacts.model;

/**
 * Lightweight lookup result; string fields default to empty and ids to 0, where 0 means no contact
 * or raw contact.
 */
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
}

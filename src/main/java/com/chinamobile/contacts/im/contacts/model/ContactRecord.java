/*
 * Adds a name, a phone and an alias to ContactRecord2 as plain fields; all three are null until
 * set.
 */
package com.chinamobile.contacts.im.contacts.model;

public class ContactRecord extends ContactRecord2 {
	
	private String name;
	private String phone;
	private String alias;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	
	/**
	 * set nickname
	 *
	 */
	public void setAlias(String nickname) {
		alias = nickname;
	}

	/**
	 * get nickname
	 * @return nickname
	 */
	public String getAlias() {
		return alias;
	}

}

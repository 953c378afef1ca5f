package com.chinamobile.contacts.im.donotdisturbe.model;

/**
 * One row of the permitted-number list (PermitListDBManager): a name and number with its list
 * flag.
 */
public class PermitListItem {
	private int id;
	private String name;
	private String number;
	private int flag;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}

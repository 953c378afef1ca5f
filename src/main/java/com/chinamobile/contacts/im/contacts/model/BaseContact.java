/*
 * Plain holder for a contact's name, number, contact id and raw contact id. Name and number start
 * as empty strings rather than null, and both ids start at 0.
 */
package com.chinamobile.contacts.im.contacts.model;

/**
 * 联系人模型
 * @classDescription 联系人模型
 */
public class BaseContact {
	private String mName = "";
	private long mId = 0L;
	private long mRawId = 0L;
	private String mNumber = "";
	
	public void setName(String name) {
		this.mName = name;
	}
	
	public void setId(long id) {
		this.mId = id;
	}
	
	public long getId() {
		return mId;
	}
	
	public long getRawId() {
		return mRawId;
	}
	
	public void setRawId(long id) {
		this.mRawId = id;
	}
	
	public String getName() {
		return mName;
	}
	
	public String getNumber() {
		return mNumber;
	}
	
	public void setNumber(String number) {
		this.mNumber = number;
	}
}

/*
 * Mutable holder for one contact's display and matching data: raw and normalized name and number,
 * two match ids, a row id, a photo Uri, a super-primary flag and an account type. The fields have
 * package access, so classes in this package can read them directly as well as through the getters
 * and setters.
 */
package com.chinamobile.contacts.im.alumni.model;

import android.net.Uri;

public  class ContactBean {
	
	/**
	 * Every field starts at its Java default (null, 0 or false) until its setter is called.
	 */
	String name;
	String number;
	String normalNumber;
	String normalName;
	/**
	 * The match ids are stored as given, and this class assigns them no meaning.
	 */
	int nameMatchId;
	int numberMatchId;
	long id;
	Uri photo;
	/**
	 * isSuperPrimary and setSuperPrimary follow the bean naming convention for a boolean property
	 * named superPrimary.
	 */
	boolean isSuperPrimary;
	String mAccountType;
	
	public void setAccountType(String accountType) {
		mAccountType = accountType;
	}
	public String getAccountType() {
		return mAccountType;
	}
	
	public Uri getPhoto() {
		return photo;
	}
	public void setPhoto(Uri photo) {
		this.photo = photo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getNormalNumber() {
		return normalNumber;
	}
	public void setNormalNumber(String normalNumber) {
		this.normalNumber = normalNumber;
	}
	public String getNormalName() {
		return normalName;
	}
	public void setNormalName(String normalName) {
		this.normalName = normalName;
	}
	public int getNameMatchId() {
		return nameMatchId;
	}
	public void setNameMatchId(int nameMatchId) {
		this.nameMatchId = nameMatchId;
	}
	public int getNumberMatchId() {
		return numberMatchId;
	}
	public void setNumberMatchId(int numberMatchId) {
		this.numberMatchId = numberMatchId;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public boolean isSuperPrimary() {
		return isSuperPrimary;
	}
	public void setSuperPrimary(boolean isSuperPrimary) {
		this.isSuperPrimary = isSuperPrimary;
	}

}

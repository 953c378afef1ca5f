/*
 * Pairs a phone number with a prefix string and compares numbers with spaces removed, so "138
 * 0000" equals "1380000". The prefix plays no part in equals or hashCode. Two objects with
 * different prefixes but the same digits are therefore equal and hash alike.
 */
package com.chinamobile.contacts.im.model;

import java.io.Serializable;

/**
 * 具有加区号功能的电话号码
 * 
 */
public class PrefixPhoneNumber implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Defaults to an empty string rather than null, but the two-argument constructor stores
	 * whatever it is given.
	 */
	private String prefix = "";
	private String number;

	public PrefixPhoneNumber() {
		
	}
	
	public PrefixPhoneNumber(String prefix, String number) {
		this.prefix = prefix;
		this.number = number;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		} else {
			PrefixPhoneNumber other = (PrefixPhoneNumber) obj;
			if (number == null) {
				if (other.number != null) {
					return false;
				}
			} else {
                // A non-null number never equals a null one, while two null numbers fall through
                // to true.
                return other.number != null && number.replaceAll(" ", "").equals(other.number.replaceAll(" ", ""));
			}
			return true;
		}
	}
	
	public String getNumber() {
        // Strips spaces on each read; with a null number, replaceAll throws NullPointerException.
        return number.replaceAll(" ", "");
	}
	
	public String getPrefix() {
		return prefix;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the space-free form, so objects that are equal under equals get equal hashes.
		result = prime * result + ((number == null) ? 0 : number.replaceAll(" ", "").hashCode());
		return result;
	}
	
	public void setNumber(String number) {
		this.number = number;
	}
	
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
	
}

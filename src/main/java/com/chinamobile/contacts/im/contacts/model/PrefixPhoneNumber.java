/*
 * A serializable pair of a prefix and a phone number. Its identity is the number alone with spaces
 * removed; the prefix takes no part in equals or hashCode.
 */
package com.chinamobile.contacts.im.contacts.model;

import java.io.Serializable;

public class PrefixPhoneNumber implements Serializable {
	private static final long serialVersionUID = 1L;
	private String prefix = "";
	private String number = null;
	
	public PrefixPhoneNumber() {}
	
	public PrefixPhoneNumber(String prefix, String number) {
		this.prefix = prefix;
		this.number = number;
	}
	
	/**
	 * Spaces are removed before hashing, matching equals. "138 0000" and "1380000" hash the same
	 * whatever their prefixes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (number == null ? 0 : number.replaceAll(" ", "").hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PrefixPhoneNumber other = (PrefixPhoneNumber) obj;
		// Two null numbers are equal. Otherwise both must be non-null and match once spaces are
		// removed.
		if (number == null) {
			if (other.number != null)
				return false;
		} else if (other.number == null || !number.replaceAll(" ", "").equals(other.number.replaceAll(" ", "")))
			return false;
		return true;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Requires a number to be set, since a default-constructed instance holds null. Spaces are
	 * stripped on every call.
	 */
	public String getNumber() {
		return number.replaceAll(" ", "");
	}

	public void setNumber(String number) {
		this.number = number;
	}
}

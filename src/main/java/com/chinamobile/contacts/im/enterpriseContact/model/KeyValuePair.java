/*
 * Mutable pair of a string key and a string value, both null until set.
 */
package com.chinamobile.contacts.im.enterpriseContact.model;

public class KeyValuePair {
	/**
	 * key
	 */
	private String key;
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * value
	 */
	private String value;

}

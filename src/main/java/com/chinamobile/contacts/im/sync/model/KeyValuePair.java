/*
 * Holds one mutable string key and string value, both null until set.
 */
package com.chinamobile.contacts.im.sync.model;

/**
 * Key/Value Pair
 *
 */
public class KeyValuePair {
	
	private String key;
	
	private String value;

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
	
	
}

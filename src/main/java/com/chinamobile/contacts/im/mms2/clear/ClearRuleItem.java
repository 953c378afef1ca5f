/*
 * Holds one cleanup rule entry: an integer type, its display text, and a count that, as an
 * Integer, may be null.
 */
package com.chinamobile.contacts.im.mms2.clear;

public class ClearRuleItem {
	public int type;

	public String text;

	public String getText() {
		return text;
	}

	public Integer count;
}

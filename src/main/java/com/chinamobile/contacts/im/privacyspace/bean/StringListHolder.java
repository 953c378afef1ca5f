/*
 * Wraps one public, mutable ArrayList of strings and has no methods.
 */
package com.chinamobile.contacts.im.privacyspace.bean;

import java.util.ArrayList;

public class StringListHolder {
	public ArrayList<String> numbers;
}

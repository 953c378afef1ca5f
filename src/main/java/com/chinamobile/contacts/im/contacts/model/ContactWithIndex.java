/*
 * A contact summary with a PinyinIndex attached, which stays null until setIndex is called.
 */
package com.chinamobile.contacts.im.contacts.model;

public class ContactWithIndex extends ContactSummary {
	
	protected PinyinIndex index;

	public void setIndex(PinyinIndex index) {
		this.index = index;
	}

	public PinyinIndex getIndex() {
		return index;
	}
}

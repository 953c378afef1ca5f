/*
 * Abstract base that holds a label; setLabel returns the object itself so calls can be chained.
 */
package com.chinamobile.icloud.im.sync.contact;

public abstract class LabeledItem implements ContactCallback {
	
	private String label;

	public String getLabel() {
		return label;
	}

	public ContactCallback setLabel(String label) {
		this.label = label;
		return this;
	}
}

package com.chinamobile.contacts.im.contacts.model;

/**
 * Row model pairing a contact with its display flags, text and tag; all fields start null or
 * false.
 */
public  class ContactHolder {
	private boolean visible;
	private boolean enabled;
	private SimpleContact contact;
	private String text;
	private String tag;
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public SimpleContact getContact() {
		return contact;
	}
	public void setContact(SimpleContact contact) {
		this.contact = contact;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
}

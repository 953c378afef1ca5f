package com.chinamobile.contacts.im.contacts.model;

/**
 * Row model of the cancelled-number screens: a contact, the number of it that matched (normalized,
 * and as stored when the contact has several), and the row's check state. All fields start null
 * or false, except that a row is checkable.
 */
public  class ContactHolder {
	private boolean visible;
	private boolean enabled;
	private ContactRecord2 contact;
	private String text;
	private String tag;
	private boolean checked;
	private boolean selected;
	private boolean checkable = true;
	private String number;
	private String rawNumber;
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
	public ContactRecord2 getContact() {
		return contact;
	}
	/** The same contact as getContact(). */
	public ContactRecord2 getSimpleContact() {
		return contact;
	}
	public void setContact(ContactRecord2 contact) {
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
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public boolean isCheckable() {
		return checkable;
	}
	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}
	/** The matched number, normalized. */
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	/** The matched number as stored, set only for contacts with several numbers. */
	public String getRawNumber() {
		return rawNumber;
	}
	public void setRawNumber(String rawNumber) {
		this.rawNumber = rawNumber;
	}
}

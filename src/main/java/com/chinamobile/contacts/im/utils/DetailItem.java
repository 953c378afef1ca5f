package com.chinamobile.contacts.im.utils;

/** One choice of a detail list dialog ({@link DetailListAdapter}): its title and optional text. */
public class DetailItem extends LabeledText {

	public String getTitle() {
		return getLabel();
	}

	public void setTitle(String title) {
		setLabel(title);
	}
}

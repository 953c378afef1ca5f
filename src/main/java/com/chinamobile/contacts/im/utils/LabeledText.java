package com.chinamobile.contacts.im.utils;

/** A text with a label before it (a note row of a detail list: label "", content the note). */
public class LabeledText {
	private String label;
	private String content;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

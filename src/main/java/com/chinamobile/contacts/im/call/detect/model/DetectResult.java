/*
 * Holds one detection outcome: an integer type code (the strategies here set 1, 2 or 3) and the
 * message text to show.
 */
package com.chinamobile.contacts.im.call.detect.model;

public class DetectResult {

	private int type;

	private String content;

	public int getType() {
		return this.type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}

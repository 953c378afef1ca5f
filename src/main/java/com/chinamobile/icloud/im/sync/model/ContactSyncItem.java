/*
 * A sync item whose data is stored in the inherited name, and which also carries a style string.
 */
package com.chinamobile.icloud.im.sync.model;

public class ContactSyncItem extends SyncItem{

	/** The call-show style; the chosen show's id is the value. */
	private String style;

	public void setData(String data) {
		this.name = data;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * Returns whatever setStyle stored, or null if it was never called.
	 */
	public String getShowType() {
		return style;
	}
}

/*
 * A plain data holder for a dialog list row: an id, its text and an optional icon resource id.
 */
package com.chinamobile.contacts.im.mms2.ui;

public class ListDialogItem {
	public int icon_Id;
	public String content;
	public int _id;
	public ListDialogItem(int icon_Id, int _id, String content) {
		super();
		this.icon_Id = icon_Id;
		this._id = _id;
		this.content = content;
	}
	/**
	 * This constructor leaves icon_Id at 0.
	 */
	public ListDialogItem(int _id, String content) {
		super();
		this._id = _id;
		this.content = content;
	}
	
	
}

package com.chinamobile.contacts.im.push;

/** One pushed message kept for the "活动" list: its row id, title, date text and body. */
public class PushItem {
	public int id;
	public String title;
	public String date;
	public String msg;
}

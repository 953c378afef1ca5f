/*
 * Base push message holding id, method, title, content, time and two confirmation flags.
 */
package com.chinamobile.contacts.im.aoe;

public class AoeMessage {
	public int id;
	public String method;
	public String title;
	public String content;
	public String msgTime;
	public boolean hasConfirm;
	public boolean forceView;
}

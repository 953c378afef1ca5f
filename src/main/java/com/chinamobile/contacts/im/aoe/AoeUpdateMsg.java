/*
 * A push message that adds a forced-update flag to the AoeMessage fields.
 */
package com.chinamobile.contacts.im.aoe;

public class AoeUpdateMsg extends AoeMessage {
	public static final String UPDATE_MSG = "update-msg";
	public static final String FORCEUPDATE = "forceUpdate";

	public boolean forceUpdate;
}

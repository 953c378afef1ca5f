package com.chinamobile.contacts.im.aoe;

public class AoeUpdateMsg extends AoeMessage {
	public boolean forceUpdate;
}

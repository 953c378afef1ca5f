package com.chinamobile.contacts.im.aoe;

public class AoeVoiceMailMsg extends AoeMessage {
	public String mobile;
	public String createTime;
	public int contactUserId;
	public String extra;
}

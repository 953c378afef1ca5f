package com.chinamobile.contacts.im.mobilecard;

/** A free number offered as a new sub-number (mobilecard/subPhonePool.json) and its home area. */
public class OtherNumBean {
	public String number;
	public String address;
}

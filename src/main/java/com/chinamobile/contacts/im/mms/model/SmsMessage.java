/*
 * SMS variant of Message that adds the text body, a status code and an unread count as plain
 * fields. getUri always returns null.
 */
package com.chinamobile.contacts.im.mms.model;

import android.net.Uri;

public class SmsMessage extends Message {

	public String getBody() {
		return mBody;
	}
	
	public int getNoreadcount(){
		return noreadcount;
	}
	private String mBody;
	private int mStatus;
	private int noreadcount;

	public int getStatus() {
		return mStatus;
	}

	@Override
	public Uri getUri() {
		return null;
	}

	public void setBody(String body) {
		mBody = body;
	}
	
	public void setNoreadcount(int isSecurity) {
		noreadcount = isSecurity;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

}

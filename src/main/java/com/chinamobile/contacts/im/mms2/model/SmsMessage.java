package com.chinamobile.contacts.im.mms2.model;

import android.content.ContentUris;
import android.net.Uri;

import com.chinamobile.contacts.im.mms2.provider.MmsUris;

/**
 * 短信：正文、状态，以及搜索和拦截列表里同一号码的信息条数。
 */
public class SmsMessage extends Message {

	private static final long serialVersionUID = 1L;

	private String mBody;
	private int mStatus;
	private int mMsgCounts;

	public String getBody() {
		return mBody;
	}

	public void setBody(String body) {
		mBody = body;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public int getMsgCounts() {
		return mMsgCounts;
	}

	public void setMsgCounts(int counts) {
		mMsgCounts = counts;
	}

	/** content://sms/{id}；还未存进系统库（id 不大于 0）时为 null。 */
	@Override
	public Uri getUri() {
		return getId() > 0 ? ContentUris.withAppendedId(MmsUris.SmsUri.CONTENT_URI, getId()) : null;
	}
}

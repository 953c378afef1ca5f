/*
 * Abstract base for a single SMS or MMS record. It holds the fields both kinds share as plain
 * get/set pairs with no validation, and each subclass supplies getUri. The three int constants tag
 * the kind of message. Sender and recipient numbers are stored separately, but each getter falls
 * back to the other field when its own is null.
 */
package com.chinamobile.contacts.im.mms.model;

import android.net.Uri;

import java.io.Serializable;
import java.util.Date;

public abstract class Message implements Serializable {
	public static final int FETION_MESSAGE = 0;

	public static final int SMS_MESSAGE = 1;

	public static final int MMS_MESSAGE = 2;

	private int mId;
	private int mRead;
	private int mLocked;
	private Date mDate;
	private int mBoxType;
	private String mContactName;
	private String mFromNumber;
	private String mToNumber;
	private String mSubject;
	private int mThreadId;
	private int security;

	public int getBoxType() {
		return mBoxType;
	}

	public String getContactName() {
		return mContactName;
	}

	public Date getDate() {
		return mDate;
	}

	/**
	 * Always returns 0, and nothing in this class reads it.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Falls back to the recipient number when no sender is set, so a message that has only a
	 * to-number still reports a counterpart. It returns null only when both fields are null.
	 */
	public String getFrom() {
		return (mFromNumber == null) ? mToNumber : mFromNumber;
	}

	public int getId() {
		return mId;
	}

	public int getLocked() {
		return mLocked;
	}

	public int getRead() {
		return mRead;
	}

	public int getSecurity() {
		return security;
	}

	public abstract Uri getUri();

	public String getSubject() {
		return mSubject;
	}

	public int getThreadId() {
		return mThreadId;
	}

	/**
	 * Mirrors getFrom: it yields the sender when no recipient is stored.
	 */
	public String getTo() {
		return (mToNumber == null) ? mFromNumber : mToNumber;
	}

	public void setBoxType(final int boxType) {
		mBoxType = boxType;
	}

	public void setContactName(final String name) {
		mContactName = name;
	}

	public void setDate(final Date date) {
		mDate = date;
	}

	public void setFrom(final String number) {
		mFromNumber = number;
	}

	public void setId(final int id) {
		mId = id;
	}

	public void setLocked(final int locked) {
		mLocked = locked;
	}

	public void setRead(final int read) {
		mRead = read;
	}

	public void setSecurity(final int security) {
		this.security = security;
	}

	public void setSubject(final String subject) {
		mSubject = subject;
	}

	public void setThreadId(final int threadId) {
		mThreadId = threadId;
	}

	public void setTo(final String number) {
		mToNumber = number;
	}
}

/*
 * Abstract serializable base for one SMS or MMS record, filled through setters and read back by
 * getters with no checks; each subclass supplies its own getUri. getTo and getFrom fall back to
 * each other, so a caller gets an address when only one side was set. isNetMsg decides the 飞聊 case
 * from subject and service-center values alone.
 */
package com.chinamobile.contacts.im.mms2.model;

import android.net.Uri;

import com.chinamobile.contacts.im.feiliao.FeiliaoHelper;

import java.io.Serializable;
import java.util.Date;

/**
 * 短信/彩信
 * 
 */
public abstract class Message implements Serializable {

	/**
	 * Serialized instances stay readable only while this value is unchanged.
	 */
	private static final long serialVersionUID = -3176113756793054895L;
	private int mId;
	private String mFromNumber;
	private String mToNumber;
	private String mSubject;
	private int mBoxType;
	private Date mDate;
	private int mRead;
	/**
	 * Stays 0 until setLocked is called.
	 */
	private int mLocked = 0;
	private String mSCenter;
	private int mThreadId;
	private String mContactName;
	private int security;
	/**
	 * Starts at -1 until setPhoneType is called.
	 */
	private int mPhoneType = -1;//联系人的号码类型

	/**
	 * 获取Message对应的uri
	 */
	public abstract Uri getUri();

	public int getPhoneType() {
		return mPhoneType;
	}

	public void setPhoneType(int type) {
		mPhoneType = type;
	}

	public int getSecurity() {
		return security;
	}

	public void setSecurity(int security) {
		this.security = security;
	}

	public int getThreadId() {
		return mThreadId;
	}

	public void setThreadId(int id) {
		this.mThreadId = id;
	}

	public String getContactName() {
		return mContactName;
	}

	public void setContactName(String name) {
		this.mContactName = name;
	}

	public void setSubject(String title) {
		this.mSubject = title;
	}

	public void setTo(String address) {
		this.mToNumber = address;
	}

	public String getTo() {
		// When only the sender is known, the recipient falls back to it, so getTo and getFrom
		// return the same address; both return null when neither is set.
		if (mToNumber == null) {
			return mFromNumber;
		}
		return mToNumber;
	}

	public void setFrom(String address) {
		this.mFromNumber = address;
	}

	public String getFrom() {
		// Mirrors getTo: an unset sender falls back to the recipient.
		if (mFromNumber == null) {
			return mToNumber;
		}
		return mFromNumber;
	}

	public void setBoxType(int type) {
		this.mBoxType = type;
	}

	public int getBoxType() {
		return mBoxType;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getId() {
		return mId;
	}

	public String getSubject() {
		return mSubject;
	}

	public void setDate(Date date) {
		this.mDate = date;
	}

	public Date getDate() {
		return mDate;
	}

	public int getRead() {
		return mRead;
	}

	public void setRead(int read) {
		this.mRead = read;
	}

	public void setLocked(int locked) {
		this.mLocked = locked;
	}

	public int getLocked() {
		return mLocked;
	}

	public void setSCenter(String scenter) {
		this.mSCenter = scenter;
	}

	public String getSCenter() {
		return mSCenter;
	}

	/**
	 * 是否是飞聊的消息
	 */
	public boolean isNetMsg() {
		// Subject is tested first and service center second; a match on either one makes it a net
		// message, with null values passed straight to FeiliaoHelper.
		if (FeiliaoHelper.isIcloudMessage(mSubject)) {
			return true;
		}
		if (FeiliaoHelper.isIcloudMessage(mSCenter)) {
			return true;
		}
		return false;
	}

}

/*
 * Holds one intercepted-call record: the caller lookup data inherited from CallerInfoQuery plus a
 * record id, kind, new-state flag and raw contact id.
 */
package com.chinamobile.contacts.im.setting.model;

import com.chinamobile.contacts.im.model.CallerInfoQuery;

/**
 * Plain getters and setters; no value is checked or derived.
 */
public class PhoneInterceptEntity extends CallerInfoQuery{
	
	private int mId;
	
	private int mMold;
	
	private int mNew;
	
	private int rawContactId;

	public int getId() {
		return mId;
	}

	public int getMold() {
		return mMold;
	}

	public int getNew() {
		return mNew;
	}

	public int getRawContactId() {
		return rawContactId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public void setMold(int mMold) {
		this.mMold = mMold;
	}

	public void setNew(int mNew) {
		this.mNew = mNew;
	}

	public void setRawContactId(int rawContactId) {
		this.rawContactId = rawContactId;
	}
	
	
	
}

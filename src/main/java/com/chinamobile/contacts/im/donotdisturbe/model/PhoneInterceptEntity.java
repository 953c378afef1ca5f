/*
 * Extends a call record with intercept details: two ids, new and mold values, the caller's phone
 * and the intercepted phone, the intercept time, a blacklist flag and three mark strings. Each
 * accessor reads or writes its field directly, with no checks and no derived values. A field
 * therefore holds whatever its setter last received, or 0, false or null if it was never set.
 */
package com.chinamobile.contacts.im.donotdisturbe.model;

import com.chinamobile.contacts.im.call.log.CallRecord;

public class PhoneInterceptEntity extends CallRecord {
    private int mId;
    private int rawContactId;
    private int mNew;
    private int mMold;
    private String phone;
    /**
     * phone and InterceptedPhone are independent fields, and setting one never changes the other.
     */
    private String InterceptedPhone;
    /**
     * The time is kept as a string, so no format is imposed or checked here.
     */
    private String interceptTime;

	/**
	 * Read through isBlack() and written through setBlack(), following the boolean property naming
	 * pattern.
	 */
	private boolean isBlack;
    private String markType;
    private String markNum;
    private int mCallId;
    private String mkId;
    
    public boolean isBlack() {
		return isBlack;
	}
	public void setBlack(boolean isBlack) {
		this.isBlack = isBlack;
	}
	public int getId() {
        return mId;
    }
    public void setId(int id) {
        mId = id;
    }
    public int getRawContactId() {
        return rawContactId;
    }
    public void setRawContactId(int id) {
        rawContactId = id;
    }
    public int getNew() {
        return mNew;
    }
    public void setNew(int news) {
        mNew = news;
    }
    public int getMold() {
        return mMold;
    }
    public void setMold(int mold) {
        mMold = mold;
    }  
   
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getInterceptedPhone() {
        return InterceptedPhone;
    }
    public void setInterceptedPhone(String phone) {
        InterceptedPhone = phone;
    }
    public String getInterceptTime() {
        return interceptTime;
    }
    public void setInterceptTime(String time) {
        this.interceptTime=time;
    }
    public String getMarkType() {
		return markType;
	}
	public void setMarkType(String markType) {
		this.markType = markType;
	}
	public String getMarkNum() {
		return markNum;
	}
	public void setMarkNum(String markNum) {
		this.markNum = markNum;
	}
	public String getMkId() {
		return mkId;
	}
	public void setMkId(String mkId) {
		this.mkId = mkId;
	}
}

/*
 * Holds one contact to be added: user id, mobile number, name and two flags.
 * FeiliaoContactHandler.addFeiliaoContact serializes each one as a separate body of its add
 * request. The no-argument constructor leaves both numbers at 0, the name null and both flags
 * false until setters run.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class ContactInfoForAdd {

	long _userid;
	long mobileNo;
	String _name;	
	boolean highlighted;
	boolean blacklistUser;
	
	public ContactInfoForAdd() {
		
	}
	
	public ContactInfoForAdd(long userid, long mobileNo, String name,
			boolean highlited, boolean isBlacklistUser) {
		_userid=userid;
		this.mobileNo = mobileNo;
		_name = name;
		this.highlighted = highlited;
		this.blacklistUser = isBlacklistUser;
	}
	
	public long getMobileNo() {
		return mobileNo;
	}
	
	public String getName() {
		return _name;
	}
	
	public long getUserid() {
		return _userid;
	}
	
	public boolean isBlacklistUser() {
		return blacklistUser;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public void setIsBlacklistUser(boolean isBlacklistUser) {
		this.blacklistUser = isBlacklistUser;
	}

	public void setMobileNo(long mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setName(String name) {
		_name = name;
	}
	
	public void setUserid(long userid) {
		_userid = userid;
	}

	public CinMessage toMessage()
	{
		// Headers 1 to 5 carry user id, mobile number, name and the two flags in that order. Each
		// flag goes out as a single byte, 1 for true and 0 for false. For example,
		// highlighted=true and blacklistUser=false give header 4 = 1 and header 5 = 0.
		CinMessage mes=new CinMessage((byte)1);
		mes.addHeader(new CinHeader((byte)1,_userid));
		mes.addHeader(new CinHeader((byte)2,mobileNo));
		mes.addHeader(new CinHeader((byte)3,_name));
		mes.addHeader(new CinHeader((byte)4,highlighted?(byte)1:(byte)0));
		mes.addHeader(new CinHeader((byte)5,blacklistUser?(byte)1:(byte)0));
		
		return mes;
	}
	
	@Override
	public String toString() {
		return "ContactInfoForAdd [_userid=" + _userid + ", _mobileNo="
				+ mobileNo + ", _name=" + _name + ", _highlighted="
				+ highlighted + ", _isBlacklistUser=" + blacklistUser + "]";
	}
	
	
	
}

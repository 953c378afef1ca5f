/*
 * Describes one contact to remove: a number plus a strategy byte, 0 or 1 by the constants.
 * toMessage turns it into the body that FeiliaoContactHandler.removeFeiliaoContact sends for each
 * entry.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class ContactInfoForRemove {

	public static final byte RemoveStrategy_ViaUserId = 0;
	
	public static final byte RemoveStrategy_ViaMobileNo = 1;
	
	long mobileNo;
	/**
	 * Is 0, RemoveStrategy_ViaUserId, when the no-argument constructor is used and no setter runs.
	 */
	byte removeStrategy;
	
	public ContactInfoForRemove() {
		
	}
	
	public ContactInfoForRemove(long mobileNo, byte removeStrategy) {
		this.mobileNo = mobileNo;
		this.removeStrategy = removeStrategy;
	}
	public long getMobileNo() {
		return mobileNo;
	}
	
	public byte getRemoveStrategy() {
		return removeStrategy;
	}
	
	public void setMobileNo(long mobileNo) {
		this.mobileNo = mobileNo;
	}
	
	public void setRemoveStrategy(byte removeStrategy) {
		this.removeStrategy = removeStrategy;
	}
	
	public CinMessage toMessage()
	{
		// Header 1 carries mobileNo whichever strategy is set; header 2 carries the strategy byte.
		CinMessage mes=new CinMessage((byte)1);
		mes.addHeader(new CinHeader((byte)1,mobileNo));
		mes.addHeader(new CinHeader((byte)2,removeStrategy));
		
		return mes;
	}

	@Override
	public String toString() {
		return "ContactInfoForRemove [_mobileNo=" + mobileNo
				+ ", _removeStrategy=" + removeStrategy + "]";
	}
	
	
	
}

/*
 * Holds a phone number, user id and carrier byte decoded from a CIN message, with header 1 giving
 * the number, 2 the user id and 3 the carrier type. Other header types are ignored, a repeated
 * header overwrites the earlier value, and missing headers leave the fields at 0.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class PhoneUser {
	
	long phoneNum;
	long userId;
	
	byte carrierType;

	public byte getCarrierType() {
		return carrierType;
	}
	
	public long getPhoneNum() {
		return phoneNum;
	}

	public long getUserId() {
		return userId;
	}

	public void setCarrierType(byte carrierType) {
		this.carrierType = carrierType;
	}

	public void setPhoneNum(long phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public PhoneUser(){
		
	}
	
	public PhoneUser(CinMessage msg){
		
		for (CinHeader header : msg.getHeaders()) {
			switch (header.getType()) {
			case 1:
				phoneNum = header.getInt64();
				break;
			case 2:
				userId = header.getInt64();
				break;
			case 3:
				carrierType = header.getValue()[0];
				break;
			}
		}
	}
	
	@Override
	public String toString(){
		
		return "MatchingResult ["
		+ "_mobileNo=" + phoneNum
	  + ", _userId=" + userId
	  + ", _carrierType=" + carrierType + "]";
	}

}

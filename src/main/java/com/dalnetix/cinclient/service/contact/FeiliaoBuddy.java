/*
 * Holds the profile fields of one contact, filled from a parsed body message by the constructor or
 * through setters. FeiliaoContactHandler builds one per body of a contact-list or user-info reply.
 * Long fields start at -1 and the Boolean and Byte fields at null. This lets a caller tell a field
 * the reply never carried apart from a received 0 or false.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class FeiliaoBuddy {

	/**
	 * -1 marks a number that was never set; portraitVersion, voiceMoodVersion and
	 * visitingcardVersion follow the same rule.
	 */
	long _userid=-1;
	long _mobileNum=-1;
	String _name;
	String mood;
	long portraitVersion=-1;
	/**
	 * The wrapper-typed fields stay null until a matching header or setter fills them. So
	 * isHighLighted, isWeiboStatus, isHasMultipalPortrait, isFeiliaoUser and getCarrierType can
	 * return null, and unboxing that result into a primitive throws.
	 */
	Boolean highLighted;
	String _localName;
	Byte carrierType;
	Boolean weiboStatus;
	Boolean hasMultipalPortrait;
	long voiceMoodVersion=-1;
	long visitingcardVersion=-1;
	Boolean feiliaoUser;
	
	public FeiliaoBuddy()
	{
		
	}
	
	/**
	 * Each header's type picks the field it fills. Types not listed, such as 12, are skipped, and
	 * a repeated type keeps its last value. Flag headers compare the first byte with 1, so a value
	 * of {1} gives true and {0} or {2} gives false. The -2 case is last, so it needs no break.
	 */
	public FeiliaoBuddy(CinMessage userInfoBody) {
		for(CinHeader header: userInfoBody.getHeaders())
		{
			switch(header.getType())
			{
			case 1:
				_userid=header.getInt64();
				break;
			case 2:
				_mobileNum=header.getInt64();
				break;
			case 3:
				_name=header.getString();
				break;
			case 4:
				mood=header.getString();
				break;
			case 5:
				portraitVersion=header.getInt64();
				break;
			case 6:
				highLighted=header.getValue()[0]==1;
				break;
			case 7:
				_localName=header.getString();
				break;
			case 8:
				carrierType=header.getValue()[0];
				break;
			case 9:
				weiboStatus=header.getValue()[0]==1;
				break;
			case 10:
				hasMultipalPortrait=header.getValue()[0]==1;
				break;
			case 11:
				voiceMoodVersion=header.getInt64();
				break;
			case 13:
				visitingcardVersion=header.getInt64();
				break;
			case -2:
				feiliaoUser=header.getValue()[0]==1;
			}
			
		}
	}
	
	public Byte getCarrierType() {
		return carrierType;
	}
	
	public String getLocalName() {
		return _localName;
	}
	
	public long getMobileNum() {
		return _mobileNum;
	}
	
	public String getMood() {
		return mood;
	}
	
	public String getName() {
		return _name;
	}
	
	public long getPortraitVersion() {
		return portraitVersion;
	}
	
	public long getUserid() {
		return _userid;
	}
	
	public long getVisitingcardVersion() {
		return visitingcardVersion;
	}
	
	public long getVoiceMoodVersion() {
		return voiceMoodVersion;
	}
	
	public Boolean isFeiliaoUser() {
		return feiliaoUser;
	}

	public Boolean isHasMultipalPortrait() {
		return hasMultipalPortrait;
	}

	public Boolean isHighLighted() {
		return highLighted;
	}

	public Boolean isWeiboStatus() {
		return weiboStatus;
	}

	public void setCarrierType(byte carrierType) {
		this.carrierType = carrierType;
	}

	public void setFeiliaoUser(boolean isFeiliaoUser) {
		feiliaoUser = isFeiliaoUser;
	}
	
	public void setHasMultipalPortrait(boolean hasMultipalPortrait) {
		this.hasMultipalPortrait = hasMultipalPortrait;
	}
	
	public void setHighLighted(boolean highLighted) {
		this.highLighted = highLighted;
	}
	
	public void setLocalName(String localName) {
		_localName = localName;
	}
	
	public void setMobileNum(long mobileNum) {
		this._mobileNum = mobileNum;
	}
	
	public void setMood(String mood) {
		this.mood = mood;
	}
	
	public void setName(String name) {
		this._name = name;
	}
	
	public void setPortraitVersion(long portraitVersion) {
		this.portraitVersion = portraitVersion;
	}
	
	public void setUserid(long userid) {
		this._userid = userid;
	}
	
	public void setVisitingcardVersion(long visitingcardVersion) {
		this.visitingcardVersion = visitingcardVersion;
	}
	
	public void setVoiceMoodVersion(long voiceMoodVersion) {
		this.voiceMoodVersion = voiceMoodVersion;
	}
	
	public void setWeiboStatus(boolean weiboStatus) {
		this.weiboStatus = weiboStatus;
	}

	@Override
	public String toString() {
		return "FeiliaoBuddy [_userid=" + _userid + ", _mobileNum="
				+ _mobileNum + ", _name=" + _name + ", _mood=" + mood
				+ ", _portraitVersion=" + portraitVersion + ", _isHighLighted="
				+ highLighted + ", _localName=" + _localName + ", _carrierType="
				+ carrierType + ", _weiboStatus=" + weiboStatus
				+ ", _hasMultipalPortrait=" + hasMultipalPortrait
				+ ", _voiceMoodVersion=" + voiceMoodVersion
				+ ", _visitingcardVersion=" + visitingcardVersion
				+ ", _isFeiliaoUser=" + feiliaoUser + "]";
	}
	
	
}

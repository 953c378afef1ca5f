/*
 * Holds a contact's profile decoded from a CIN message. The message constructor walks every header
 * once and stores each known header type in its matching field, while the no-arg constructor and
 * the setters let callers build a partial record by hand. Fields the message does not carry keep
 * their defaults: userId, mobileNo and sid read -1, age reads 0, and the boxed, String and array
 * fields stay null, so callers can tell an absent attribute from a false or zero one.
 * FetionContactHandler and FetionBuddyInfoHandler build instances from the bodies of their
 * responses.
 */
package com.dalnetix.cinclient.service.contact;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class FetionBuddy {
	
	/**
	 * -1 marks an identifier the message did not carry; the message constructor overwrites these
	 * only when header 1, 2 or 6 appears.
	 */
	long userId = -1;
	long mobileNo = -1;
	long sid = -1;
	
	String fetionName;
	String fetionNickName;
	String fetionMood;


	/**
	 * The boxed fields here stay null until a header or setter supplies a value, so their getters
	 * may return null, and unboxing such a result directly throws NullPointerException.
	 */
	Boolean mobileNoVisible;
	Byte carrierType;
	/**
	 * The setter and getter share the array reference rather than copying it, and the constructor
	 * keeps whatever array header 9's getValue returns.
	 */
	byte[] fetionPortraitCRC;
	Boolean fetionBlackListUser;
	Byte gender;
	/**
	 * Unlike the identifiers, a missing age reads 0 rather than -1.
	 */
	long age = 0;
	Byte horoscope;
	Boolean birthdayValid;
	String birthDate;
	String country;
	String province;
	String city;
	Boolean fetionChatUser;
	
	public long getAge() {
		return age;
	}

	public String getBirthDate() {
		return birthDate;
	}
	
	public void setBirthDate(String birthdate) {
		birthDate = birthdate;
	}
	
	public Byte getCarrierType() {
		return carrierType;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getFetionMood() {
		return fetionMood;
	}

	public String getFetionName() {
		return fetionName;
	}

	public String getFetionNickName() {
		return fetionNickName;
	}

	public byte[] getFetionPortraitCRC() {
		return fetionPortraitCRC;
	}

	public Byte getGender() {
		return gender;
	}

	public Byte getHoroscope() {
		return horoscope;
	}

	public Boolean getIsBirthdayValid() {
		return birthdayValid;
	}

	public long getMobileNo() {
		return mobileNo;
	}

	public String getProvince() {
		return province;
	}

	public long getSid() {
		return sid;
	}

	public long getUserId() {
		return userId;
	}

	public Boolean isFetionBlackListUser() {
		return fetionBlackListUser;
	}

	public Boolean isFetionChatUser() {
		return fetionChatUser;
	}

	public Boolean isMobileNoVisible() {
		return mobileNoVisible;
	}

	public void setAge(long age) {
		this.age = age;
	}

	public void setCarrierType(byte carrierType) {
		this.carrierType = carrierType;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setFetionBlackListUser(boolean fetionBlackListUser) {
		this.fetionBlackListUser = fetionBlackListUser;
	}

	public void setFetionChatUser(boolean fetionChatUser) {
		this.fetionChatUser = fetionChatUser;
	}

	public void setFetionMood(String fetionMood) {
		this.fetionMood = fetionMood;
	}

	public void setFetionName(String fetionName) {
		this.fetionName = fetionName;
	}

	public void setFetionNickName(String fetionNickName) {
		this.fetionNickName = fetionNickName;
	}

	public void setFetionPortraitCRC(byte[] fetionPortraitCRC) {
		this.fetionPortraitCRC = fetionPortraitCRC;
	}

	public void setGender(byte gender) {
		this.gender = gender;
	}


	public void setHoroscope(byte horoscope) {
		this.horoscope = horoscope;
	}

	public void setIsBirthdayValid(boolean isBirthdayValid) {
		this.birthdayValid = isBirthdayValid;
	}

	public void setMobileNo(long mobileNo) {
		this.mobileNo = mobileNo;
	}

	public void setMobileNoVisible(boolean mobileNoVisible) {
		this.mobileNoVisible = mobileNoVisible;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Leaves every field at its default; FetionContactHandler uses it to build a record that holds
	 * only a userId after a successful delete.
	 */
	public FetionBuddy(){
		
	}
	
	/**
	 * Headers are applied in message order, so when a type repeats the last one wins, and types
	 * with no case (0 or 19, for example) are skipped.
	 */
	public FetionBuddy(CinMessage msg){
		
		for (CinHeader header : msg.getHeaders()) {
			switch (header.getType()) {
			case 1:
				userId = header.getInt64();
				break;
			case 2:
				mobileNo = header.getInt64();
				break;
			case 3:
				fetionName = header.getString();
				break;
			case 4:
				fetionNickName = header.getString();
				break;
			case 5:
				fetionMood = header.getString();
				break;
			case 6:
				sid = header.getInt64();
				break;
			case 7:
				// Single-byte flags are true only when the first byte is exactly 1, and 0 or any
				// other value gives false; cases 14 and -2 use the same rule.
				mobileNoVisible = ( header.getValue()[0] == 1 );
				break;
			case 8:
				carrierType = header.getValue()[0];
				break;
			case 9:
				fetionPortraitCRC = header.getValue();
				break;
			case 10:
				// A null value is read as false, so this flag ends up false rather than staying
				// null.
				fetionBlackListUser = header.getValue() == null ? false : 
					( header.getValue()[0] == 1 );
				break;
			case 11:
				gender = header.getValue()[0];
				break;	
			case 12:
				age = header.getInt64();
				break;	
			case 13:
				horoscope = header.getValue()[0];
				break;	
			case 14:
				birthdayValid = ( header.getValue()[0] == 1 );
				break;		
			case 15:
				birthDate = header.getString();
				break;
			case 16:
				country = header.getString();
				break;
			case 17:
				province = header.getString();
				break;
			case 18:
				city = header.getString();
				break;
			// -2 is the only negative type handled here.
			case -2:
				fetionChatUser = ( header.getValue()[0] == 1 );
				break;
			}
		}
	}
	
	/**
	 * Prints every field, with unset ones shown as null; the portrait CRC prints as the array's
	 * identity string, not as its bytes.
	 */
	@Override
	public String toString(){
		
		return "FetionBuddy ["
		+ "_userId=" + userId
	  + ", _mobileNo=" + mobileNo
	  + ", _fetionName=" + fetionName
	  + ", _fetionNickName=" + fetionNickName
	  + ", _fetionMood=" + fetionMood
	  + ", _sid=" + sid
	  + ", _isMobileNoVisible=" + mobileNoVisible
    + ", _carrierType=" + carrierType
	  + ", _fetionPortraitCRC=" + fetionPortraitCRC
	  + ", _isFetionBlackListUser=" + fetionBlackListUser
	  + ", _gender=" + gender
	  + ", _age=" + age
	  + ", _horoscope=" + horoscope
	  + ", _isBirthdayValid=" + birthdayValid
	  + ", _birthDate=" + birthDate
	  + ", _country=" + country
    + ", _province=" + province
	  + ", _city=" + city
	  + ", _isFetionChatUser=" + fetionChatUser + "]";
	}

}

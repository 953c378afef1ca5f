/*
 * Holds one user's profile card, filled either by parsing a received CinMessage in the message
 * constructor or through setters, and turned back into an update message by buildUpdateBody. The
 * two directions cover different fields: several values are only read, and the portrait sequence
 * is read as one string but written as separate numeric headers. Sentinel defaults, -1 for unknown
 * numbers and null for unset text and horoscope, decide which fields the update includes.
 */
package com.dalnetix.cinclient.service.entity;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

/**
 * 用户名片
 */
public class VisitingCard {
	/**
	 * Stays -1 unless set by the id constructor or setUserid; the message constructor does not
	 * read it.
	 */
	long _userid = -1;
	/**
	 * Changed only through setVisitingCardVersion; neither parsing nor buildUpdateBody touches it.
	 */
	long visitingCardVersion = 0;
	String _name;
	String mood;
	String gender;
	String province;
	String city;
	String nickName;
	/**
	 * The -1 default keeps header 10 out of buildUpdateBody until an age is parsed or set.
	 */
	long age = -1;
	/**
	 * Boxed so that null can mean unset and keep header 9 out of the update, while 0 is still a
	 * real value.
	 */
	Byte horoscope;
	String birthday;
	long portraitVersion = -1;
	long moodUpdateTime = -1;
	String portraitSequence;
	long voiceMoodVersion = -1;

	// 用户使用的默认背景
	long background = -1;
	// 该用户的总互动数
	long interActive = 0;

	public VisitingCard() {

	}

	/**
	 * Maps header types to fields; type 8, type 16 and any unlisted type are skipped, and a
	 * repeated type keeps the last value. Fields without a header keep their declared defaults,
	 * e.g. age stays -1.
	 */
	public VisitingCard(CinMessage msg) {
		for (CinHeader h : msg.getHeaders()) {
			switch (h.getType()) {
			case 1: {
				_name = h.getString();
				break;
			}
			case 2: {
				mood = h.getString();
				break;
			}
			case 3: {
				gender = h.getString();
				break;
			}
			case 4: {
				province = h.getString();
				break;
			}
			case 5: {
				city = h.getString();
				break;
			}
			case 6: {
				portraitVersion = h.getInt64();
				break;
			}
			case 7: {
				moodUpdateTime = h.getInt64();
				break;
			}
			case 9: {
				// Takes only the first byte of the header value.
				horoscope = h.getValue()[0];
				break;
			}
			case 10: {
				age = h.getInt64();
				break;
			}
			case 11: {
				birthday = h.getString();
				break;
			}
			case 12: {
				portraitSequence = h.getString();
				break;
			}
			case 13: {
				interActive = h.getInt64();
				break;
			}
			case 14: {
				voiceMoodVersion = h.getInt64();
				break;
			}
			case 15: {
				nickName = h.getString();
				break;
			}
			case 17: {
				background = h.getInt64();
				break;
			}
			default:
				break;
			}
		}
	}

	public VisitingCard(long userid) {
		_userid = userid;
	}

	/**
	 * Builds a message with the fixed byte 1 that holds only the fields that are set. Strings must
	 * be non-null and non-empty, except mood, where an empty string is still sent, and age must
	 * not be -1. Portrait version, mood update time, voice mood version, background and
	 * interaction count are never written.
	 */
	public CinMessage buildUpdateBody() {
		CinMessage msg = new CinMessage((byte) 1);
		if (_name != null && !"".equals(_name)) {
			msg.addHeader(new CinHeader((byte) 1, _name));
		}
		if (mood != null) {
			msg.addHeader(new CinHeader((byte) 2, mood));
		}
		if (gender != null && !"".equals(gender)) {
			msg.addHeader(new CinHeader((byte) 3, gender));
		}
		if (province != null && !"".equals(province)) {
			msg.addHeader(new CinHeader((byte) 4, province));
		}
		if (city != null && !"".equals(city)) {
			msg.addHeader(new CinHeader((byte) 5, city));
		}
		if (age != -1) {
			msg.addHeader(new CinHeader((byte) 10, age));
		}
		if (horoscope != null) {
			msg.addHeader(new CinHeader((byte) 9, horoscope.byteValue()));
		}
		if (birthday != null && !"".equals(birthday)) {
			msg.addHeader(new CinHeader((byte) 11, birthday));
		}

		if (nickName != null && !"".equals(nickName)) {
			msg.addHeader(new CinHeader((byte) 15, nickName));
		}

		// Each ';'-separated entry becomes its own long header of type 12: "3;7" gives two
		// headers, 3 and 7, and a trailing ";" adds nothing because String.split drops trailing
		// empty strings. An empty middle entry, as in "3;;7", or a non-numeric entry makes
		// Long.valueOf throw NumberFormatException, so no message is returned.
		if (portraitSequence != null && !"".equals(portraitSequence)) {
			String[] split = portraitSequence.split(";");
			for (String string : split) {
				msg.addHeader(new CinHeader((byte) 12, Long
						.valueOf(string).longValue()));
			}
		}

		return msg;
	}

	public long getAge() {
		return age;
	}

	public long getBackground() {
		return background;
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCity() {
		return city;
	}

	public String getGender() {
		return gender;
	}

	public Byte getHoroscope() {
		return horoscope;
	}

	public long getInterActive() {
		return interActive;
	}

	public String getMood() {
		return mood;
	}

	public long getMoodUpdateTime() {
		return moodUpdateTime;
	}

	public String getName() {
		return _name;
	}

	public String getNickName() {
		return nickName;
	}

	public String getPortraitSequence() {
		return portraitSequence;
	}

	public long getPortraitVersion() {
		return portraitVersion;
	}

	public String getProvince() {
		return province;
	}

	public long getUserid() {
		return _userid;
	}

	public long getVisitingCardVersion() {
		return visitingCardVersion;
	}

	public long getVoiceMoodVersion() {
		return voiceMoodVersion;
	}

	public void setAge(long age) {
		this.age = age;
	}

	public void setBackground(long background) {
		this.background = background;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHoroscope(Byte horoscope) {
		this.horoscope = horoscope;
	}

	public void setInterActive(long interActive) {
		this.interActive = interActive;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public void setMoodUpdateTime(long moodUpdateTime) {
		this.moodUpdateTime = moodUpdateTime;
	}

	public void setName(String _name) {
		this._name = _name;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setPortraitSequence(String portraitSequence) {
		this.portraitSequence = portraitSequence;
	}

	public void setPortraitVersion(long portraitVersion) {
		this.portraitVersion = portraitVersion;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setUserid(long _userid) {
		this._userid = _userid;
	}

	public void setVisitingCardVersion(long visitingCardVersion) {
		this.visitingCardVersion = visitingCardVersion;
	}

	public void setVoiceMoodVersion(long voiceMoodVersion) {
		this.voiceMoodVersion = voiceMoodVersion;
	}

	@Override
	public String toString() {
		return "VisitingCard [_userid=" + _userid + ", _visitingCardVersion="
				+ visitingCardVersion + ", _name=" + _name + ", _mood=" + mood
				+ ", _gender=" + gender + ", _province=" + province + ", _city="
				+ city + ", _portraitSequence=" + portraitSequence
				+ ", _horoscope=" + horoscope + ", _birthday=" + birthday
				+ ", _age=" + age + ", _nickName=" + nickName
				+ ", _portraitVersion=" + portraitVersion + ", _moodUpdateTime="
				+ moodUpdateTime + ", _protraitSequence=" + portraitSequence
				+ ", _voiceMoodVersion=" + voiceMoodVersion + ", _background="
				+ background + ", _interActive=" + interActive + "]";
	}

}

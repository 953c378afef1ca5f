/*
 * Describes another user as read from a received CinMessage, mapping each header's numeric type
 * onto one field, with plain getters and setters and a toString that lists every field.
 */
package com.dalnetix.cinclient.service.entity;

import com.dalnetix.cintransaction.cinmessage.CinHeader;
import com.dalnetix.cintransaction.cinmessage.CinMessage;

public class UserInfo4Interaction {

	long userId;
	String _name;
	String gender;
	String province;
	String city;
	String mood;
	String portraitSequence;
	long portraitVersion;
	String location;
	String timeSpan;
	long voiceMoodVersion;
	boolean weiboBinded;
	boolean hasMultiplePortrait;
	boolean hasVoiceMood;
	boolean fetionChatUser;

	/**
	 * Walks every header once and dispatches on its type: 1, 7 and 17 are read as 64-bit values,
	 * 14 and 16 as flags, and 2 to 6, 12, 13 and 15 as strings. Unlisted types such as 8 to 11 are
	 * skipped, and a repeated type overwrites the earlier value. Fields with no header keep Java
	 * defaults: null strings, 0 numbers, false flags. The hasVoiceMood flag and the flag behind
	 * isFetionChatUser have no header type here, so they change only through their setters.
	 */
	public static UserInfo4Interaction getFromInfoFromLBS(CinMessage msg) {
		UserInfo4Interaction ui = new UserInfo4Interaction();
		for (CinHeader h : msg.getHeaders()) {
			switch (h.getType()) {
			// These type numbers differ from those parsed by VisitingCard; here type 1 is the user
			// id, there it is the name.
			case 1: {
				ui.setUserId(h.getInt64());
			}
				break;
			case 2: {
				ui.setName(h.getString());
			}
				break;
			case 3: {
				ui.setGender(h.getString());
			}
				break;
			case 4: {
				ui.setProvince(h.getString());
			}
				break;
			case 5: {
				ui.setCity(h.getString());
			}
				break;
			case 12: {
				ui.setLocation(h.getString());
			}
				break;
			case 6: {
				ui.setMood(h.getString());
			}
				break;
			case 13: {
				ui.setTimeSpan(h.getString());
			}
				break;
			case 15: {
				ui.setPortraitSequence(h.getString());
			}
				break;
			case 7: {
				ui.setPortraitVersion(h.getInt64());
			}
				break;
			case 14: {
				// Only the first byte of the header value is checked: 1 gives true, and any other
				// byte, e.g. 0 or 2, gives false.
				ui.setWeiboBinded(h.getValue()[0] == 1 ? true : false);
			}
				break;
			case 16: {
				// Same first-byte rule as type 14.
				ui.setHasMultiplePortrait(h.getValue()[0] == 1 ? true : false);
			}
				break;
			case 17: {
				ui.setVoiceMoodVersion(h.getInt64());
			}
				break;
			}
		}
		return ui;
	}

	public String getCity() {
		return city;
	}

	public String getGender() {
		return gender;
	}

	public String getLocation() {
		return location;
	}

	public String getMood() {
		return mood;
	}

	public String getName() {
		return _name;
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

	public String getTimeSpan() {
		return timeSpan;
	}

	public long getUserId() {
		return userId;
	}

	public long getVoiceMoodVersion() {
		return voiceMoodVersion;
	}

	public boolean isFetionChatUser() {
		return fetionChatUser;
	}

	public boolean isHasMultiplePortrait() {
		return hasMultiplePortrait;
	}

	public boolean isHasVoiceMood() {
		return hasVoiceMood;
	}

	public boolean isWeiboBinded() {
		return weiboBinded;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setFetionChatUser(boolean isFetionChatUser) {
		this.fetionChatUser = isFetionChatUser;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHasMultiplePortrait(boolean hasMultiplePortrait) {
		this.hasMultiplePortrait = hasMultiplePortrait;
	}

	public void setHasVoiceMood(boolean hasVoiceMood) {
		this.hasVoiceMood = hasVoiceMood;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public void setName(String name) {
		this._name = name;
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

	public void setTimeSpan(String timeSpan) {
		this.timeSpan = timeSpan;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setVoiceMoodVersion(long voiceMoodVersion) {
		this.voiceMoodVersion = voiceMoodVersion;
	}

	public void setWeiboBinded(boolean weiboBinded) {
		this.weiboBinded = weiboBinded;
	}

	/**
	 * Labels carry a leading underscore whatever the field names are, so any text matched against
	 * this output has to use those labels.
	 */
	@Override
	public String toString() {
		return "UserInfo4Interaction [_userId=" + userId + ", _name=" + _name
				+ ", _gender=" + gender + ", _province=" + province
				+ ", _city=" + city + ", _mood=" + mood
				+ ", _portraitVersion=" + portraitVersion + ", _location="
				+ location + ", _timeSpan=" + timeSpan + ", _weiboBinded="
				+ weiboBinded + ", _portraitSequence=" + portraitSequence
				+ ", _hasMultiplePortrait=" + hasMultiplePortrait
				+ ", _voiceMoodVersion=" + voiceMoodVersion
				+ ", _hasVoiceMood=" + hasVoiceMood + ", _isFetionChatUser="
				+ fetionChatUser + "]";
	}

}

/*
 * Holds one phone number and the place resolved for it, as filled in by VoiceUtils.getListVoice;
 * toString prints both fields.
 */
package com.chinamobile.contacts.im.voice;

public class VoicePhoneModel {

	private String vo_phone;
	private String vo_place;

	public String getVo_phone() {
		return vo_phone;
	}

	public void setVo_phone(String vo_phone) {
		this.vo_phone = vo_phone;
	}

	public String getVo_place() {
		return vo_place;
	}

	public void setVo_place(String vo_place) {
		this.vo_place = vo_place;
	}

	@Override
	public String toString() {
		return "VoicePhoneModel [vo_phone=" + vo_phone + ", vo_place="
				+ vo_place + "]";
	}
}

/*
 * Plain holder for one voice message's download record, filled by the download callbacks and
 * turned into a VOICE_SMS row by VoiceSmsDbHelper.toContentValues.
 */
package com.chinamobile.contacts.im.mms2.voicesms;

public class VoiceSmsEntity {
	private int state;
	private String id;
	private String filePath;
	/**
	 * Only appears in toString; it is not written to the database.
	 */
	private String phone;
	// in seconds
	private int duration;
	/**
	 * No setter exists, so this stays 0 and every saved row gets read_state 0.
	 */
	private int readState = 0;

	public VoiceSmsEntity() {
		super();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getDuration() {
		return duration;
	}

	public int getReadState() {
		return readState;
	}

	@Override
	public String toString() {
		return "VoiceSmsEntity [state=" + state + ", phone=" + phone + ", id="
				+ id + ", filePath=" + filePath + ", duration=" + duration
				+ ", readState=" + readState + "]";
	}
}

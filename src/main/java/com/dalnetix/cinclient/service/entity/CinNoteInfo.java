/*
 * Plain mutable holder for a note: every field has a getter and a setter, and nothing is validated
 * or derived. The fields are package-private, so code in the same package can set them without
 * going through the setters.
 */
package com.dalnetix.cinclient.service.entity;

import com.dalnetix.cinclient.dialog.ClientImage;
import com.dalnetix.cinclient.dialog.ClientVoice;

public class CinNoteInfo {

    public long getDateTime() {
	return this.dateTime;
    }

    public String getGender() {
	return this.gender;
    }

    public String getName() {
	return this._name;
    }

    public long getNoteId() {
	return this.noteId;
    }

    public ClientImage getNoteImage() {
	return this.noteImage;
    }

    public String getNoteMessage() {
	return this.noteMessage;
    }

    public byte getNoteOrigin() {
	return this.noteOrigin;
    }

    public String getNoteURL() {
	return noteURL;
    }

    public ClientVoice getNoteVoice() {
	return this.noteVoice;
    }

    public long getPortraitVersion() {
	return this.portraitVersion;
    }

    public String getProvince() {
	return this.province;
    }

    public byte getType() {
	return this.type;
    }

    public long getUserId() {
	return this.userId;
    }

    public void setDateTime(long dateTime) {
	this.dateTime = dateTime;
    }

    public void setGender(String gender) {
	this.gender = gender;
    }

    public void setName(String name) {
	this._name = name;
    }

    public void setNoteId(long noteId) {
	this.noteId = noteId;
    }

    public void setNoteImage(ClientImage noteImage) {
	this.noteImage = noteImage;
    }

    public void setNoteMessage(String noteMessage) {
	this.noteMessage = noteMessage;
    }

    public void setNoteOrigin(byte noteOrigin) {
	this.noteOrigin = noteOrigin;
    }

    public void setNoteURL(String noteURL) {
	this.noteURL = noteURL;
    }

    public void setNoteVoice(ClientVoice noteVoice) {
	this.noteVoice = noteVoice;
    }

    public void setPortraitVersion(long portraitVersion) {
	this.portraitVersion = portraitVersion;
    }

    public void setProvince(String province) {
	this.province = province;
    }

    public void setType(byte type) {
	this.type = type;
    }

    public void setUserId(long userId) {
	this.userId = userId;
    }

    @Override
    public String toString() {
	// type, noteOrigin and noteURL are left out of this string, and several labels carry an
	// underscore prefix that the field names lack.
	return "CinNoteInfo [_noteId=" + this.noteId + ", _userId=" + this.userId + ", _portraitVersion="
		+ this.portraitVersion + ", _dateTime=" + this.dateTime + ", _name=" + this._name + ", _gender="
		+ this.gender + ", _province=" + this.province + ", _noteMessage=" + this.noteMessage + ", _noteVoice="
		+ this.noteVoice + ", _noteImage=" + this.noteImage + "]";
    }

    /**
     * OfficialNote and NoteType_Message both equal 1, so a byte value alone does not tell them
     * apart.
     */
    public static final byte OfficialNote = 1;
    public static final byte NoteType_Message = 1;
    public static final byte NoteType_Image = 2;
    public static final byte NoteType_Voice = 3;

    long noteId;
    long userId;
    long portraitVersion;
    long dateTime;
    String _name;
    String gender;
    String province;
    String noteMessage;
    ClientVoice noteVoice;
    ClientImage noteImage;
    byte type;
    /**
     * noteOrigin starts at 0 unless set; the other numeric fields take Java's default of 0 and the
     * references start null.
     */
    byte noteOrigin = 0;
    String noteURL;
}

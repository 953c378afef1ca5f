package com.chinamobile.contacts.im.conference;

/**
 * The answer of the conference-create request (ims/conference/create): the result code and
 * message, and for a created conference its id, state, access number and the two passwords.
 */
public class ConferenceData {
	public String code;
	public String message;
	public String conferenceId;
	public String conferenceState;
	public String accessNumber;
	public String creatorPassword;
	public String attendeePassword;
}

/*
 * A voice-mail push message that adds the sender's mobile, creation time, contact user id and
 * extra text. showVoiceMailNotice compares mobile with the logged-in number.
 */
package com.chinamobile.contacts.im.aoe;

public class AoeVoiceMailMsg extends AoeMessage {
	public static final String VOICEMAIL_MSG = "voice-mail-notice";
	public static final String VOICEMAIL_CREATETIME = "createTime";
	public static final String VOICEMAIL_CONTACTUSERID = "contactUserId";
	public static final String VOICEMAIL_EXTENDS = "extends";
	public static final String VOICEMAIL_MOBILE = "mobile";

	public String mobile;
	public String createTime;
	public int contactUserId;
	public String extra;
}

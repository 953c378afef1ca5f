/*
 * Holds what a login session yields: session id, user id, number, user name, session key, token
 * and password, plus a result flag and message. result starts true and resultText starts as an
 * "account error, please log in again" message, so both hold those values until a caller changes
 * them. Some accessors are aliases. setLoggedIn writes result, setMobile and getMobile use number,
 * and setUsername writes userName, so each pair shares one field. isSyncable combines result with
 * a non-empty session.
 */
package com.chinamobile.contacts.im.sync.model;

public class SessionInfo {

	private String session;
	private String userId;
	private String number;
	private String userName;
	private String sessionKey;
	private String token;
	private String password;

	private boolean result = true;
	private String resultText = "帐号异常，请重新登录！";

	public void setSession(String session) {
		this.session = session;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSession() {
		return session;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * The method name ends in a lowercase "k" (setSessionkey), so callers must use exactly that
	 * spelling.
	 */
	public void setSessionkey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getResultText() {
		return resultText;
	}

	public void setResultText(String resultText) {
		this.resultText = resultText;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isResult() {
		return result;
	}

	/** The account's number (the same value as getNumber). */
	public String getMobile() {
		return number;
	}

	/** Contacts of this account may be synced: its session is valid. */
	public boolean isSyncable() {
		// For example, with result true and session "", length is 0, so the account is not
		// syncable.
		return result && session != null && session.length() > 0;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	// The names ContactAccessor.getEntity fills the session under.
	public void setUsername(String userName) {
		this.userName = userName;
	}

	public void setLoggedIn(boolean loggedIn) {
		// Writes the same field as setResult; the later call of the two wins.
		this.result = loggedIn;
	}

	public void setMobile(String mobile) {
		this.number = mobile;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		// Writes session, userId, number, sessionkey, result and resultText joined by "|".
		// userName, token and password are left out.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("session:");
		sBuffer.append(session);
		sBuffer.append("|");

		sBuffer.append("userId:");
		sBuffer.append(userId);
		sBuffer.append("|");

		sBuffer.append("number:");
		sBuffer.append(number);
		sBuffer.append("|");

		sBuffer.append("sessionkey:");
		sBuffer.append(sessionKey);
		sBuffer.append("|");

		sBuffer.append("result:");
		sBuffer.append(result);
		sBuffer.append("|");

		sBuffer.append("resultText:");
		sBuffer.append(resultText);

		return sBuffer.toString();
	}

}
